/*
 * Coordinates a progress bar, an empty-state text, the list and its SwipeRefreshLayout so that at
 * most one loading indicator shows at a time. Callers use setLoading() when a load starts and
 * after it succeeds, and showEmpty() for an empty result or a failure.
 */
package com.brasaren.app.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The loading and empty states of a pull-to-refresh list, as in InventoryActivity. */
class ListLoadingHelper(
    private val progress: ProgressBar,
    private val empty: TextView,
    private val list: RecyclerView,
    private val swipe: SwipeRefreshLayout
) {
    fun setOnRefresh(block: () -> Unit) = swipe.setOnRefreshListener { block() }

    fun setLoading(loading: Boolean, fromSwipe: Boolean) {
        if (fromSwipe) {
            progress.visibility = View.GONE
            swipe.isRefreshing = loading
        } else {
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            swipe.isRefreshing = false
        }
        // A pull keeps the list visible under the spinner, the initial load hides it, and
        // setLoading(false, ...) shows it either way.
        list.visibility = if (loading && !fromSwipe) View.GONE else View.VISIBLE
        // Every setLoading() call hides the empty text, so showEmpty() must come after the last
        // setLoading() of a load.
        empty.visibility = View.GONE
    }

    fun showEmpty() {
        list.visibility = View.GONE
        progress.visibility = View.GONE
        swipe.isRefreshing = false
        // Both indicators are cleared whatever started the load.
        empty.visibility = View.VISIBLE
    }
}
