/*
 * Covers the notification list, closing a notification, and the Firebase messaging service that
 * posts system notifications, broadcasts NOTIFICATION_RECEIVED and registers device tokens. Rows
 * are built by creating and binding view holders through the adapter directly, so every item can
 * be inspected whether or not the RecyclerView laid it out. Backend notifications are changed
 * under the Backend lock, and push calls onMessageReceived on a freshly set up service with a
 * data-only RemoteMessage.
 */
package com.brasaren.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.app.push.BrasarenMessagingService
import com.brasaren.stubs.Backend
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.brasaren.stubs.Notification as Note

class NotificationsTest : AppTest() {
    private val nm get() = app.getSystemService(NotificationManager::class.java)

    private fun open(): NotificationsActivity {
        login()
        return launch(NotificationsActivity::class.java).get()
    }

    private fun rows(a: NotificationsActivity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.list)
        @Suppress("UNCHECKED_CAST") val ad = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position is bound into a new holder of view type 0, so all items are read
        // regardless of scrolling or layout.
        return (0 until ad.itemCount).map { ad.createViewHolder(rv, 0).also { h -> ad.bindViewHolder(h, it) }.itemView }
    }

    private fun count(a: NotificationsActivity) = a.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount

    private fun titles(a: NotificationsActivity) = rows(a).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    /**
     * Locked because a backend thread may serve requests from the same list at the same time.
     */
    private fun addNote(id: Int, createdAt: String) = synchronized(Backend) {
        Backend.state.notifications += Note(id = id, title = "Új $id", message = "Üzenet $id", createdAt = createdAt)
    }

    /**
     * The message carries only data keys, so the service itself must build the notification from
     * title, body and notification_id.
     */
    private fun push(id: Int = 7) {
        val s = Robolectric.setupService(BrasarenMessagingService::class.java)
        s.onMessageReceived(RemoteMessage.Builder("brasaren@fcm.googleapis.com")
            .setData(mapOf("title" to "Szállítás", "body" to "Megérkezett a kamion", "notification_id" to "$id")).build())
    }

    private fun broadcasts() = shadowOf(app).broadcastIntents.filter {
        it.action == "com.brasaren.app.NOTIFICATION_RECEIVED" && it.`package` == app.packageName
    }

    @Test
    fun listShowsFirstPageOfNewNotificationsNewestFirst() {
        // The seeded three still lead, so they are newer than all twenty added notes, and the
        // count stops at 20, one page.
        for (i in 10 until 30) addNote(i, "2026-11-%02d 08:00:00".format(i - 9))
        val a = open()
        waitFor("list") { count(a) == 20 }
        assertEquals(listOf("Szállítás késik", "Leltár indul", "Karbantartás"), titles(a).take(3))
        val r = rows(a)
        assertEquals("A délelőtti beszállítás két órát késik.", r[0].findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals(View.VISIBLE, r[0].findViewById<View>(R.id.btnClose).visibility)
        assertEquals(View.GONE, r[2].findViewById<View>(R.id.btnClose).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun noNewNotificationsShowsEmptyText() {
        synchronized(Backend) { Backend.state.notifications.forEach { it.status = "lezart" } }
        val a = open()
        val empty = a.findViewById<TextView>(R.id.empty)
        waitFor("empty text") { empty.visibility == View.VISIBLE }
        assertEquals("Nincs új értesítés", empty.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.list).visibility)
    }

    @Test
    fun pullToRefreshReloadsTheList() {
        val a = open()
        waitFor("list") { count(a) == 3 }
        addNote(50, "2026-12-20 09:00:00")
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipe)
        pullRefresh(swipe)
        // The new note is the newest, so it becomes the first row, and the spinner must be stopped
        // after the reload.
        waitFor("refreshed list") { count(a) == 4 }
        assertEquals("Új 50", titles(a).first())
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun closingNotificationClosesItAtBackendReloadsAndDropsBadge() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = launch(MainActivity::class.java)
        val badge = main.get().findViewById<TextView>(R.id.badgeNotif)
        waitFor("badge 3") { badge.text == "3" }
        main.pause()
        val c = launch(NotificationsActivity::class.java)
        val a = c.get()
        waitFor("list") { count(a) == 3 }
        // Closing row 0 marks notification 2 'lezart' at the backend and reloads the list without
        // it.
        rows(a)[0].findViewById<View>(R.id.btnClose).performClick()
        waitFor("reloaded list") { count(a) == 2 }
        assertEquals(listOf("Leltár indul", "Karbantartás"), titles(a))
        assertEquals("lezart", Backend.state.notifications.single { it.id == 2 }.status)
        c.pause().stop().destroy()
        // MainActivity reads the count again on resume, so the badge drops from 3 to 2.
        main.resume()
        waitFor("badge 2") { badge.text == "2" }
    }

    @Test
    fun pushPostsSystemNotificationOpeningTheListAndBroadcasts() {
        push()
        // The system notification id is 1000 plus notification_id: 7 gives 1007, 8 gives 1008.
        val n = shadowOf(nm).getNotification(1007)
        assertEquals("brasaren_notifications", n.channelId)
        assertEquals(R.drawable.ic_bell_24, n.smallIcon.resId)
        assertEquals(app.getColor(R.color.brasarenPrimary), n.color)
        assertEquals("Szállítás", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Megérkezett a kamion", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // One broadcast per push, addressed to this package.
        assertEquals(1, broadcasts().size)
        push(8)
        // Each posted notification keeps its own content intent, the older 1007 included, and both
        // open NotificationsActivity.
        for (id in listOf(1008, 1007)) {
            shadowOf(nm).getNotification(id).contentIntent.send()
            assertEquals(NotificationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun pushWithoutPermissionPostsNothingButStillRefreshesBadge() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val badge = launch(MainActivity::class.java).get().findViewById<TextView>(R.id.badgeNotif)
        waitFor("badge 3") { badge.text == "3" }
        // With notifications disabled nothing is posted, yet the broadcast still goes out and the
        // badge picks up note 50, going from 3 to 4.
        shadowOf(nm).setNotificationsEnabled(false)
        addNote(50, "2026-12-20 09:00:00")
        push()
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        assertEquals(1, broadcasts().size)
        waitFor("badge 4") { badge.text == "4" }
    }

    @Test
    fun newTokenIsRegisteredAtBackend() {
        Robolectric.setupService(BrasarenMessagingService::class.java).onNewToken("fcm-token-1")
        // Registration runs in the background, so the lookup polls under the Backend lock.
        waitFor("token registered") { synchronized(Backend) { Backend.state.deviceTokens["fcm-token-1"] } != null }
        val d = Backend.state.deviceTokens["fcm-token-1"]!!
        assertEquals("android", d.platform)
        // Same version as the drawer shows, without the leading v.
        assertEquals("1.59.455", d.appVersion)
    }
}
