/*
 * Lists notifications from NotificationsRepository and lets the user close one. onCreate hands the
 * views to ListLoadingHelper, sets up the adapter and starts the first load; swipe refresh and
 * each successful close load again. Fetches run on the IO dispatcher inside lifecycleScope, and
 * results are applied back on the main thread.
 */
package com.brasaren.app

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.app.network.NotificationDto
import com.brasaren.app.network.NotificationsRepository
import com.brasaren.app.ui.ListLoadingHelper
import com.brasaren.app.ui.NotificationsAdapter
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsActivity : AppCompatActivity() {
    private lateinit var list: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var adapter: NotificationsAdapter
    private lateinit var helper: ListLoadingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_notifications)

        findViewById<MaterialToolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }

        list = findViewById(R.id.list); progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty); swipe = findViewById(R.id.swipe)
        helper = ListLoadingHelper(progress, empty, list, swipe)

        // Close taps from rows go to closeNotification.
        adapter = NotificationsAdapter { closeNotification(it) }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        helper.setOnRefresh { load(initial = false, fromSwipe = true) }
        load(initial = true, fromSwipe = false)
    }

    private fun load(initial: Boolean, fromSwipe: Boolean) {
        helper.setLoading(true, fromSwipe)
        lifecycleScope.launch {
            try {
                val r = withContext(Dispatchers.IO) {
                    // Every load asks for the same first page of 20 items.
                    NotificationsRepository.list(1, 20, "uj")
                }
                val data = r.data
                // An empty result returns before submit, so only showEmpty runs and the adapter
                // keeps its earlier items.
                if (data.isEmpty()) { helper.showEmpty(); return@launch }
                adapter.submit(data)
                helper.setLoading(false, fromSwipe)
            } catch (e: Exception) {
                helper.setLoading(false, fromSwipe)
                // Only the first load falls back to the empty view on error; a failed refresh
                // leaves the current list shown.
                if (initial) helper.showEmpty()
            }
        }
    }

    private fun closeNotification(n: NotificationDto) {
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                // runCatching turns any thrown error into false, so a failed close just skips the
                // reload.
                runCatching { NotificationsRepository.close(n.id) }.getOrDefault(false)
            }
            // initial is false, so a failed reload here keeps the list instead of showing the
            // empty view.
            if (ok) load(initial = false, fromSwipe = false)
        }
    }
}
