/*
 * Checks MainActivity's header, the permission-driven cards, drawer items, the unread-notification
 * badge and the startup dialogs for a disabled app and a newer release. Each start logs user 1001
 * in with the given permissions and grants POST_NOTIFICATIONS, then tests change Backend.state,
 * under the Backend lock where a backend thread may read it, and wait for the screen to follow.
 * The badge timing test moves the main looper's clock by hand so the 45 s refresh can be checked
 * on both sides of the boundary and while paused.
 */
package com.brasaren.app

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brasaren.stubs.Backend
import com.google.android.material.navigation.NavigationView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MainActivityTest : AppTest() {
    /**
     * Order matters: the card test zips this list with its screen classes in the same order.
     */
    private val cards = listOf(R.id.cardTimePortalBookings, R.id.cardBoxManagement, R.id.cardInventory, R.id.cardSupplyInventory)

    private fun startC(vararg perms: String): ActivityController<MainActivity> {
        login(1001, *perms)
        // Granted before launch so start() makes no notification permission request, which
        // asksForNotificationPermissionOnlyWhenNotGranted relies on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return launch(MainActivity::class.java)
    }

    private fun start(vararg perms: String) = startC(*perms).get()

    private fun MainActivity.badge() = findViewById<TextView>(R.id.badgeNotif)

    /**
     * The first n notifications become 'uj' and the rest 'lezart'; the badge counts the former, so
     * setUnread(2) should show 2.
     */
    private fun setUnread(n: Int) = synchronized(Backend) {
        Backend.state.notifications.forEachIndexed { i, it -> it.status = if (i < n) "uj" else "lezart" }
    }

    /**
     * Matches by title because an earlier dialog may still be the one showing.
     */
    private fun waitDialog(title: String): AlertDialog {
        waitFor("dialog $title") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun headerShowsDisplayNameAndDrawerVersion() {
        Auth.setDisplayName(app, "Teszt Elek")
        val a = start()
        val name = a.findViewById<TextView>(R.id.headerUserName)
        assertEquals("Teszt Elek", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)
        val nav = a.findViewById<NavigationView>(R.id.navView)
        // The drawer header shows the version name with a leading v.
        assertEquals("v1.59.455", nav.getHeaderView(0).findViewById<TextView>(R.id.navHeaderVersion).text.toString())

        // A whitespace-only name hides the header name instead of showing blanks.
        Auth.setDisplayName(app, "  ")
        val b = launch(MainActivity::class.java).get()
        assertEquals(View.GONE, b.findViewById<TextView>(R.id.headerUserName).visibility)
    }

    @Test
    fun cardsFollowPermissionsAndOpenTheirScreens() {
        fun shown(a: MainActivity) = cards.map { a.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(false, false, false, false), shown(start()))
        // Either view or edit permission shows the inventory card; bookings, boxes and supply each
        // need their own permission.
        assertEquals(listOf(false, false, true, false), shown(start("android.inventory.view")))
        assertEquals(listOf(true, false, true, false), shown(start("android.bookings.access", "android.inventory.edit")))
        val a = start("android.bookings.access", "android.boxes.access", "android.inventory.view", "android.supply_inventory.access")
        assertEquals(listOf(true, true, true, true), shown(a))
        val screens = listOf(TimePortalBookingsActivity::class, BoxManagementActivity::class, InventoryActivity::class, SupplyInventoryActivity::class)
        cards.zip(screens).forEach { (id, cls) ->
            a.findViewById<View>(id).performClick()
            assertEquals(cls.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun drawerSettingsItemOpensSettings() {
        val a = start()
        a.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_settings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun badgeCountsUnreadOnResumeAndOnPushBroadcast() {
        val a = start()
        waitFor("badge 3") { a.badge().visibility == View.VISIBLE && a.badge().text == "3" }
        setUnread(2)
        // The broadcast is addressed to this package, as the push service sends it in
        // NotificationsTest, and updates the badge without a resume.
        app.sendBroadcast(Intent("com.brasaren.app.NOTIFICATION_RECEIVED").setPackage(app.packageName))
        waitFor("badge 2") { a.badge().text == "2" }
    }

    @Test
    fun badgeRefreshesEvery45sWhileShownOnlyAndHidesAtZero() {
        val c = startC()
        val t0 = SystemClock.uptimeMillis()
        val a = c.get()
        // Advances the looper to t ms after t0, subtracting time already passed, then sleeps so
        // the backend thread can answer and idles again to deliver its result.
        fun idleTo(t: Long) {
            ShadowLooper.idleMainLooper(t0 + t - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
            Thread.sleep(300); ShadowLooper.idleMainLooper()
        }
        waitFor("badge 3") { a.badge().text == "3" }
        setUnread(1)
        // At 44 s the old 3 still shows; at 45 s the periodic refresh fetches the new count of 1.
        idleTo(44_000)
        assertEquals("3", a.badge().text)
        idleTo(45_000)
        waitFor("badge 1 after 45 s") { a.badge().text == "1" }
        // While paused no refresh runs, even over 180 s, so the stale badge stays visible; resume
        // reloads it, and a count of 0 hides it.
        c.pause()
        setUnread(0)
        idleTo(180_000)
        assertEquals(View.VISIBLE, a.badge().visibility)
        c.resume()
        waitFor("badge hidden at 0 on resume") { a.badge().visibility == View.GONE }
    }

    @Test
    fun disabledAppShowsBlockingDialogWhoseOkClosesTheApp() {
        Backend.state.appEnabled = false
        val a = start()
        val d = waitDialog("Alkalmazás letiltva")
        assertEquals(Backend.state.disabledMessage, d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Not cancelable, so only OK dismisses it, and that finishes the activity.
        assertFalse(shadowOf(d).isCancelable)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
    }

    @Test
    fun newerReleaseShowsUpdateDialogLeadingToSettings() {
        // A release versionCode above the installed one triggers the update dialog, whose button
        // leads to settings.
        Backend.state.release!!.versionCode = 159456
        val a = start()
        val d = waitDialog("Frissítés elérhető")
        val btn = d.getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Beállítások", btn.text.toString())
        btn.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Once the installed version equals the release, a new start must add no dialog; the loop
        // gives the background check time to finish first.
        installedVersion(159456)
        val dialogs = ShadowDialog.getShownDialogs().size
        start()
        repeat(60) { ShadowLooper.idleMainLooper(); Thread.sleep(15) }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun asksForNotificationPermissionOnlyWhenNotGranted() {
        // Without POST_NOTIFICATIONS granted, the activity requests exactly that permission;
        // start(), which grants it, requests nothing.
        login(1001)
        val a = launch(MainActivity::class.java).get()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertNull(shadowOf(start()).lastRequestedPermission)
    }
}
