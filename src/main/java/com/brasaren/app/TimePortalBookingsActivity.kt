/*
 * Shows today's bookings from TimePortalRepository in a list split into two tabs by booking
 * purpose, and lets the user mark a booking completed or no-show from a dialog. loadBookings
 * fetches the whole day into allBookings, and applyFilter builds the visible list from it and
 * currentFilter, which the tabs and horizontal swipes change. A status update fades the row out
 * and drops it from allBookings, so switching tabs does not bring it back. Access is checked
 * before any layout is set up, and a failed check closes the screen.
 */
package com.brasaren.app

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brasaren.app.network.BookingRow
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.launch

import kotlin.math.abs

class TimePortalBookingsActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    internal lateinit var progressBar: LinearProgressIndicator
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var emptyView: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var adapter: BookingsAdapter

    /**
     * Full unfiltered list for the day, from which both tabs are built; only a successful load
     * replaces it, and a status change trims it.
     */
    private var allBookings: List<BookingRow> = emptyList()
    /**
     * Starts as "delivery" to match tab 0, which TabLayout selects when it is added, before the
     * listener exists, so no selection callback sets this value.
     */
    private var currentFilter = "delivery"

    /**
     * Minimum horizontal travel for a swipe to change tabs, in pixels, since MotionEvent
     * coordinates are in pixels.
     */
    private val SWIPE_DISTANCE_THRESHOLD = 100
    private val SWIPE_VELOCITY_THRESHOLD = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked before setContentView, so a user without the permission never sees the list and
        // no load starts.
        if (!Auth.hasPermission(this, "android.bookings.access")) {
            Toast.makeText(this, "Nincs jogosultság az időkapu foglalásokhoz", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        enableEdgeToEdge()
        setContentView(R.layout.activity_timeportal_bookings)

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        emptyView = findViewById(R.id.emptyView)
        tabLayout = findViewById(R.id.tabLayout)
        
        tabLayout.addTab(tabLayout.newTab().setText("Beszállítások"))
        tabLayout.addTab(tabLayout.newTab().setText("Kiszállítások"))
        
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 shows "delivery" bookings and any other position shows "pickup"; this
                // mapping must follow the order of the addTab calls above.
                currentFilter = if (tab?.position == 0) "delivery" else "pickup"
                applyFilter()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        adapter = BookingsAdapter { booking ->
            showStatusDialog(booking)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The touch-down point is kept across events by the listener's closure, because the swipe
        // is judged only at ACTION_UP.
        var downX = 0f
        var downY = 0f

        // Horizontal swipes on the list switch between the tabs
        val swipeWatcher = View.OnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val deltaX = event.x - downX
                    val deltaY = event.y - downY

                    // Horizontal travel must both dominate and pass the threshold. For example,
                    // down at x=400 and up at x=250 with 30 px vertical gives deltaX -150, so a
                    // left swipe moves to the next tab. Selecting it fires onTabSelected, which
                    // refilters the list.
                    if (abs(deltaX) > abs(deltaY) && abs(deltaX) > SWIPE_DISTANCE_THRESHOLD) {
                        val currentIndex = tabLayout.selectedTabPosition
                        if (deltaX < 0) {
                            if (currentIndex + 1 < tabLayout.tabCount) {
                                tabLayout.getTabAt(currentIndex + 1)?.select()
                            }
                        } else {
                            if (currentIndex - 1 >= 0) {
                                tabLayout.getTabAt(currentIndex - 1)?.select()
                            }
                        }
                    }
                }
            }
            // Returning false never consumes the event, so scrolling and row clicks still work.
            false
        }
        // As an item touch listener it sees the gesture also when it starts on a row, which takes
        // the touch for its click.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = swipeWatcher.onTouch(rv, e)
        })

        swipeRefresh.setOnRefreshListener {
            loadBookings()
        }

        loadBookings()
    }

    private fun showStatusDialog(booking: BookingRow) {
        // Only the positive button's label depends on purpose; both buttons send a status.
        val positiveBtn = if (booking.purpose == "pickup") "Feladva" else "Átvéve"
        
        MaterialAlertDialogBuilder(this)
            .setTitle(booking.company ?: "Foglalás")
            .setMessage("Válassz műveletet:")
            .setPositiveButton(positiveBtn) { _, _ ->
                updateBookingStatus(booking.id, "completed")
            }
            .setNegativeButton("Nem jelent meg") { _, _ ->
                updateBookingStatus(booking.id, "no_show")
            }
            .setNeutralButton("Mégse", null)
            .show()
    }

    private fun updateBookingStatus(bookingId: Long, newStatus: String) {
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val response = com.brasaren.app.network.TimePortalRepository.updateBookingStatus(bookingId, newStatus)
                if (response.success) {
                    Toast.makeText(this@TimePortalBookingsActivity, response.message ?: "Státusz frissítve", Toast.LENGTH_SHORT).show()
                    // Completed and no-show bookings leave the day's list, so the row is removed
                    // locally instead of refetching everything.
                    if (newStatus == "completed" || newStatus == "no_show") {
                        removeBookingWithFadeAnimation(bookingId)
                    } else {
                        loadBookings()
                    }
                } else {
                    Toast.makeText(this@TimePortalBookingsActivity, response.error ?: "Hiba történt", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@TimePortalBookingsActivity, "Hálózati hiba: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // Hidden in finally so the indicator clears after success, a server error or a
                // thrown exception alike.
                progressBar.visibility = View.GONE
            }
        }
    }

    internal fun removeBookingWithFadeAnimation(bookingId: Long) {
        val position = adapter.getBookingPosition(bookingId)
        // -1 means the booking is not in the visible list, so there is nothing to remove.
        if (position == -1) return

        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        val view = viewHolder?.itemView
        
        // With no view holder the row is off screen, so it is removed at once without animation.
        if (view == null) {
            adapter.removeBooking(bookingId)
            allBookings = allBookings.filter { it.id != bookingId }
            emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            return
        }

        view.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                adapter.removeBooking(bookingId)
                // Alpha is reset because this view can be reused for another row, which would
                // otherwise stay invisible.
                view.alpha = 1f
                allBookings = allBookings.filter { it.id != bookingId }
                emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            .start()
    }

    internal fun loadBookings() {
        // The bar is skipped during pull-to-refresh so that two indicators are not shown at once.
        progressBar.visibility = if (!swipeRefresh.isRefreshing) View.VISIBLE else View.GONE
        emptyView.visibility = View.GONE

        lifecycleScope.launch {
            try {
                val response = com.brasaren.app.network.TimePortalRepository.getTodayBookings()
                if (response.success) {
                    // On failure allBookings and the list keep their previous content.
                    allBookings = response.bookings
                    applyFilter()
                    findViewById<MaterialToolbar>(R.id.toolbar).subtitle = response.date_formatted
                } else {
                    Toast.makeText(this@TimePortalBookingsActivity, "Hiba történt az adatok betöltése során", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@TimePortalBookingsActivity, "Hálózati hiba: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun applyFilter() {
        // Exact match on purpose, so a booking with any other purpose appears in neither tab.
        val filtered = allBookings.filter { it.purpose == currentFilter }
        adapter.submitList(filtered)
        emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }
}
