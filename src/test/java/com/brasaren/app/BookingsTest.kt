/*
 * Robolectric tests of TimePortalBookingsActivity against Backend state. open() logs in with the
 * bookings permission, launches the screen and waits until the deliveries are listed. The helpers
 * read the company names of the laid-out rows, simulate a horizontal swipe with raw touch events,
 * and tap a row and then a dialog button. The tests change Backend.state before or after launch,
 * then check both the screen and the status stored in the backend.
 */
package com.brasaren.app

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.stubs.Backend
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import java.time.LocalDate
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BookingsTest : AppTest() {
    private lateinit var a: TimePortalBookingsActivity
    /**
     * These getters look the view up again on every access, because a is only assigned in open().
     */
    private val list get() = a.findViewById<RecyclerView>(R.id.recyclerView)
    private val tabs get() = a.findViewById<TabLayout>(R.id.tabLayout)
    private val empty get() = a.findViewById<View>(R.id.emptyView)
    /**
     * Expected company names of the first tab in screen order, from the backend's seeded bookings;
     * the next list is the second tab.
     */
    private val deliveries = listOf("Gyors Fuvar Kft.", "Délibáb Logisztika Zrt.")
    private val pickups = listOf("Átvevő Bt.", "Ismeretlen cég")

    private fun open() {
        login(1001, "android.bookings.access")
        a = launch(TimePortalBookingsActivity::class.java).get()
        // Loading runs off the main thread, so the test polls the displayed rows instead of
        // asserting right away.
        waitFor("bookings") { shown() == deliveries }
    }

    /**
     * getChildAt only reaches laid-out children, so shown() lists the rows on screen, top to
     * bottom.
     */
    private fun row(i: Int) = list.getChildAt(i)

    private fun <T : View> row(i: Int, id: Int): T = row(i).findViewById(id)

    private fun shown() = (0 until list.childCount).map { row<TextView>(it, R.id.companyText).text.toString() }

    /**
     * Reads the backend's stored status, which shows what the screen actually sent.
     */
    private fun status(id: Long) = Backend.state.bookings.first { it.id == id }.status

    /**
     * A press and release 50 ms apart at mid-height of the first row, moved dx horizontally with a
     * 10 px upward drift; +150 leads to the first tab and -150 to the second in the test below.
     */
    private fun swipe(dx: Float) {
        val y = row(0).height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200f + dx, y - 10, 0))
    }

    /**
     * Taps row i, presses the given button of the newest dialog, then returns the positive and
     * negative button labels in that order.
     */
    private fun choose(i: Int, button: Int): List<String> {
        row(i).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.getButton(button).performClick()
        return listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { d.getButton(it).text.toString() }
    }

    @Test
    fun todaysBookingsShowByTabAndSwipe() {
        open()
        val today = LocalDate.now()
        val subtitle = a.findViewById<MaterialToolbar>(R.id.toolbar).subtitle.toString()
        // Only the year prefix and the " <day>., " part of the subtitle are checked; on day 7 it
        // must contain " 7., ".
        assertTrue(subtitle, subtitle.startsWith("${today.year}. ") && subtitle.contains(" ${today.dayOfMonth}., "))
        assertEquals(listOf("Beszállítások", "Kiszállítások"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        waitFor("pickups") { shown() == pickups }
        swipe(150f)
        waitFor("swiped to deliveries") { shown() == deliveries }
        assertEquals(0, tabs.selectedTabPosition)
        swipe(-150f)
        waitFor("swiped to pickups") { shown() == pickups }
        assertEquals(1, tabs.selectedTabPosition)
        // Neither swipe may open a row's status dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun emptyTabAndPullToRefresh() {
        open()
        // The pickups are removed after the first load, so only the pull's reload can make the
        // second tab empty.
        Backend.state.bookings.removeAll { it.purpose == "pickup" }
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pullRefresh(swipe)
        tabs.getTabAt(1)!!.select()
        waitFor("empty pickups") { empty.visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(swipe.isRefreshing)
        tabs.getTabAt(0)!!.select()
        // No wait here: switching back to the first tab must hide the empty view at once.
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun chosenStatusIsSentAndTheRowLeaves() {
        open()
        // A delivery offers a different first button from a pickup; positive on the first delivery
        // stores "completed" and negative on the first pickup stores "no_show".
        assertEquals(listOf("Átvéve", "Nem jelent meg"), choose(0, DialogInterface.BUTTON_POSITIVE))
        waitFor("delivery left") { shown() == deliveries.drop(1) }
        assertEquals("completed", status(9001))
        tabs.getTabAt(1)!!.select()
        waitFor("pickups") { shown() == pickups }
        assertEquals(listOf("Feladva", "Nem jelent meg"), choose(0, DialogInterface.BUTTON_NEGATIVE))
        waitFor("pickup left") { shown() == pickups.drop(1) }
        assertEquals("no_show", status(9003))
        // The booking that was not chosen keeps its status.
        assertEquals("confirmed", status(9002))
    }

    @Test
    fun rowsShowStatusColourTimesAndOnlyGivenDetails() {
        // Set before open() so the first load already returns the changed status.
        Backend.state.bookings.first { it.id == 9004L }.status = "arrived"
        open()
        fun colour(i: Int) = (row<TextView>(i, R.id.statusBadge).background as ColorDrawable).color
        fun text(i: Int, id: Int) = row<TextView>(i, id).text.toString()
        fun shownOf(i: Int, vararg ids: Int) = ids.map { row<View>(i, it).isShown }
        val optional = intArrayOf(R.id.gateText, R.id.palletText, R.id.contactNameText, R.id.contactPhoneText,
            R.id.licensePlateText, R.id.purposeDetailsText, R.id.notesText)
        assertEquals(listOf("#FF9800", "#4CAF50").map(Color::parseColor), listOf(colour(0), colour(1)))
        assertEquals(listOf("Várakozik", "08:00 - 09:00", "10:05 - 11:00", "📦 Raklap: 12"),
            listOf(text(0, R.id.statusBadge), text(0, R.id.timeText), text(1, R.id.timeText), text(0, R.id.palletText)))
        // The first delivery shows all seven optional fields and the second shows none.
        assertEquals(List(7) { true } + List(7) { false }, shownOf(0, *optional) + shownOf(1, *optional))
        tabs.getTabAt(1)!!.select()
        waitFor("pickups") { shown() == pickups }
        assertEquals(listOf("#FF9800", "#757575").map(Color::parseColor), listOf(colour(0), colour(1)))
        assertEquals(listOf("📦 Raklap: 0", "14:55 - 15:40"), listOf(text(0, R.id.palletText), text(1, R.id.timeText)))
        // On the second pickup only the pallet line is shown, while gate and contact name stay
        // hidden.
        assertEquals(listOf(false, true, false), shownOf(1, R.id.gateText, R.id.palletText, R.id.contactNameText))
    }

    @Test
    fun withoutPermissionTheScreenCloses() {
        login(1001, "android.boxes.access")
        val act = launch(TimePortalBookingsActivity::class.java).get()
        // Only the boxes permission is granted, so the screen reports the missing bookings
        // permission and finishes at launch.
        assertEquals("Nincs jogosultság az időkapu foglalásokhoz", ShadowToast.getTextOfLatestToast())
        assertTrue(act.isFinishing)
    }
}
