/*
 * Displays a list of LeltarRow entries fetched from a remote endpoint, with pull-to-refresh and a
 * tap action that opens LeltarItemsActivity for the chosen row. onCreate binds the views and
 * adapter and then starts the first load. loadData fetches on the IO dispatcher inside
 * lifecycleScope, hands the result to the adapter, and then sets visibility through setLoading or
 * showEmpty. The first load shows the centred progress bar and hides the list, while a swipe
 * refresh uses only the swipe spinner.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.app.network.LeltarRepository
import com.brasaren.app.network.LeltarRow
import com.brasaren.app.ui.LeltarAdapter
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InventoryActivity : AppCompatActivity() {

    private lateinit var list: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var swipe: SwipeRefreshLayout

    private lateinit var adapter: LeltarAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_inventory)

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        list = findViewById(R.id.list)
        progress = findViewById(R.id.progress)
        tvEmpty = findViewById(R.id.tvEmpty)
        swipe = findViewById(R.id.swipeRefresh)

        // A tap first checks the edit permission; without it only a toast appears and no screen
        // opens, otherwise the row id is passed as an extra.
        adapter = LeltarAdapter { row: LeltarRow ->
            if (!Auth.hasPermission(this, "android.inventory.edit")) {
                Toast.makeText(this, "Nincs szerkesztési jogosultság", Toast.LENGTH_SHORT).show()
                return@LeltarAdapter
            }
            val i = Intent(this, LeltarItemsActivity::class.java)
            i.putExtra(LeltarItemsActivity.EXTRA_LELTAR_ID, row.id)
            startActivity(i)
        }

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        swipe.setOnRefreshListener { loadData(fromSwipe = true) }

        loadData(fromSwipe = false)
    }

    /**
     * For example, loading=true with fromSwipe=false shows the progress bar and hides the list,
     * while fromSwipe=true hides the bar, turns on the swipe spinner and keeps the list visible.
     * tvEmpty is always hidden, so a new load clears an earlier empty state.
     */
    private fun setLoading(loading: Boolean, fromSwipe: Boolean) {
        if (fromSwipe) {
            progress.visibility = View.GONE
            swipe.isRefreshing = loading
        } else {
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            swipe.isRefreshing = false
        }
        list.visibility = if (loading && !fromSwipe) View.GONE else View.VISIBLE
        tvEmpty.visibility = View.GONE
    }

    /**
     * Hides the list and both spinners so that only the empty message remains.
     */
    private fun showEmpty() {
        list.visibility = View.GONE
        progress.visibility = View.GONE
        swipe.isRefreshing = false
        tvEmpty.visibility = View.VISIBLE
    }

    private fun loadData(fromSwipe: Boolean) {
        setLoading(true, fromSwipe)

        // lifecycleScope cancels this coroutine when the activity is destroyed, and the code after
        // withContext runs on the main thread, where views may be changed.
        lifecycleScope.launch {
            try {
                val rows = withContext(Dispatchers.IO) {
                    LeltarRepository.list(
                        BuildConfig.BASE_URL,
                        BuildConfig.API_LELTAR_LIST
                    )
                }
                // An empty result also empties the adapter, so no earlier rows reappear later.
                if (rows.isEmpty()) {
                    adapter.submit(rows)
                    showEmpty()
                    return@launch
                }
                adapter.submit(rows)
                setLoading(false, fromSwipe)
            } catch (e: Exception) {
                // On failure the spinners stop, the list stays visible with its previous rows and
                // the error is shown.
                setLoading(false, fromSwipe)
                // Cancellation is also an Exception and is caught here, so it is filtered out to
                // avoid a toast when the screen closes mid-load.
                if (e !is CancellationException) Toast.makeText(this@InventoryActivity, "Hiba történt a leltárak betöltésekor.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
