/*
 * Lists supply items fetched from KellekanyagService and lets the user record a new count for one
 * of them through a dialog. load() drives ListLoadingHelper and fills the adapter. The dialog
 * reads the adapter's items, so it only offers rows already loaded. A successful save calls load()
 * again. Failed calls build their message from the response body, then from the JSON error body
 * parsed by errorBody(), then from the HTTP code.
 */
package com.brasaren.app

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.app.databinding.ItemKellekanyagBinding
import com.brasaren.app.network.ApiClient
import com.brasaren.app.network.KellekanyagItem
import com.brasaren.app.network.KellekanyagService
import com.brasaren.app.network.UjLeltarRequest
import com.brasaren.app.network.UjLeltarResponse
import com.brasaren.app.ui.ListLoadingHelper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import kotlinx.coroutines.launch
import retrofit2.Response

class SupplyInventoryActivity : AppCompatActivity() {

    /**
     * Lazy, so the Retrofit service is created on the first load() call rather than at
     * construction.
     */
    private val service by lazy { ApiClient.retrofit.create(KellekanyagService::class.java) }
    private lateinit var helper: ListLoadingHelper
    /**
     * The adapter holds the shared item list: the list view binds from it and showUjLeltarDialog()
     * offers exactly these items.
     */
    private val adapter = KellekanyagAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_supply_inventory)

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        val list = findViewById<RecyclerView>(R.id.list)
        helper = ListLoadingHelper(
            findViewById<ProgressBar>(R.id.progress), findViewById<TextView>(R.id.tvEmpty),
            list, findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        )
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // A pull keeps the list visible under the swipe spinner. The first load, and every reload
        // after a save, uses the progress bar and hides the list.
        helper.setOnRefresh { load(fromSwipe = true) }
        findViewById<FloatingActionButton>(R.id.fabUjLeltar).setOnClickListener { showUjLeltarDialog() }
        load(fromSwipe = false)
    }

    private fun load(fromSwipe: Boolean) {
        helper.setLoading(true, fromSwipe)
        lifecycleScope.launch {
            // The try expression either returns early on success or produces an error message.
            // Every failure, from the server or thrown, ends at the toast and the empty view
            // below.
            val error = try {
                val r = service.getKellekanyagok()
                val body = r.body()
                if (r.isSuccessful && body?.ok == true) {
                    // A null data field counts as an empty list, so the empty view shows instead
                    // of a crash.
                    val data = body.data.orEmpty()
                    adapter.submit(data)
                    if (data.isEmpty()) helper.showEmpty() else helper.setLoading(false, fromSwipe)
                    return@launch
                }
                // Precedence: the body's own error first, then the error field of the parsed error
                // body, then a generic text with the code; a 500 with neither ends in "(500)".
                body?.error ?: errorBody(r)?.error ?: "Hiba a kellékanyagok betöltésekor (${r.code()})"
            } catch (e: Exception) {
                // A thrown exception with no message falls back to the fixed network text.
                e.message ?: "Hálózati hiba"
            }
            Toast.makeText(this@SupplyInventoryActivity, error, Toast.LENGTH_LONG).show()
            // The adapter keeps its previous rows here; showEmpty only hides the list, so the
            // dialog can still offer the last loaded items.
            helper.showEmpty()
        }
    }

    private fun showUjLeltarDialog() {
        val items = adapter.items
        // The guard is needed because items[0] below and the spinner both require at least one
        // entry.
        if (items.isEmpty()) {
            Toast.makeText(this, "Nincs kellékanyag", Toast.LENGTH_SHORT).show()
            return
        }
        val view = layoutInflater.inflate(R.layout.dialog_uj_leltar, null)
        val spinner = view.findViewById<Spinner>(R.id.spinnerKellekanyag)
        val etMennyiseg = view.findViewById<EditText>(R.id.etMennyiseg)
        val tvEgyseg = view.findViewById<TextView>(R.id.tvMennyisegiEgyseg)
        val etMegjegyzes = view.findViewById<EditText>(R.id.etMegjegyzes)
        val btnRogzit = view.findViewById<Button>(R.id.btnRogzit)

        // The spinner is built by mapping the same list, so a spinner position is also an index
        // into items.
        spinner.adapter = ArrayAdapter(this, R.layout.spinner_kellekanyag_item, items.map { it.megnevezes })
            .apply { setDropDownViewResource(R.layout.spinner_kellekanyag_item) }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                tvEgyseg.text = items[pos].me_egyseg
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // items[0] is the spinner's initial selection, so its unit is shown before the selection
        // listener has fired.
        tvEgyseg.text = items[0].me_egyseg

        // The buttons live in the custom view, not in the dialog's own button bar, so a failed
        // validation leaves the dialog open.
        val dialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<Button>(R.id.btnMegse).setOnClickListener { dialog.dismiss() }
        btnRogzit.setOnClickListener {
            // A comma becomes a decimal point, so "2,5" parses as 2.5. Empty or non-numeric text
            // gives null and stops the save.
            val mennyiseg = etMennyiseg.text.toString().trim().replace(',', '.').toDoubleOrNull()
            if (mennyiseg == null) {
                etMennyiseg.error = "Add meg a mennyiséget"
                Toast.makeText(this, "Add meg a mennyiséget", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val req = UjLeltarRequest(
                items[spinner.selectedItemPosition].id, mennyiseg,
                etMegjegyzes.text.toString().trim().ifBlank { null }
            )
            // The button is disabled while the request runs so repeated taps cannot send
            // duplicates. The finally block re-enables it on every path, including the early
            // return after a success.
            btnRogzit.isEnabled = false
            lifecycleScope.launch {
                val msg = try {
                    val r = service.ujLeltar(req)
                    val body = r.body()
                    if (r.isSuccessful && body?.ok == true) {
                        dialog.dismiss()
                        Toast.makeText(this@SupplyInventoryActivity, body.message ?: "Leltár rögzítve", Toast.LENGTH_SHORT).show()
                        // Reloading shows the new count's state in the list.
                        load(fromSwipe = false)
                        return@launch
                    }
                    // The message is the main error followed by every validation message, with
                    // duplicates dropped and one message per line; error "A" with validation
                    // errors ["A", "B"] gives "A\nB".
                    val res = body ?: errorBody(r)
                    (listOf(res?.error ?: "Sikertelen rögzítés (${r.code()})") +
                        res?.validation_errors?.values?.flatten().orEmpty()).distinct().joinToString("\n")
                } catch (e: Exception) {
                    e.message ?: "Hálózati hiba"
                } finally {
                    btnRogzit.isEnabled = true
                }
                Toast.makeText(this@SupplyInventoryActivity, msg, Toast.LENGTH_LONG).show()
            }
        }
        dialog.show()
    }

    /** The JSON error body of a failed call (e.g. a 422), or null when it is not one. */
    private fun errorBody(r: Response<*>): UjLeltarResponse? =
        runCatching { Gson().fromJson(r.errorBody()?.charStream(), UjLeltarResponse::class.java) }.getOrNull()

    private class KellekanyagAdapter : RecyclerView.Adapter<KellekanyagAdapter.VH>() {
        var items: List<KellekanyagItem> = emptyList()

        // Replaces the whole list and rebinds every row; there is no per-item diff.
        fun submit(list: List<KellekanyagItem>) {
            items = list
            notifyDataSetChanged()
        }

        class VH(val b: ItemKellekanyagBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemKellekanyagBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val k = items[position]
            val b = holder.b
            val u = k.utolso_leltar
            b.tvMegnevezes.text = k.megnevezes
            b.statusIndicator.setBackgroundColor(
                runCatching { Color.parseColor(k.allapot_szin) }.getOrDefault(Color.GRAY)
            )
            /**
             * The branches are checked in order. A quantity equal to minkeszlet is not below the
             * minimum, so 10 against 10 takes the last branch.
             */
            b.tvAllapot.text = when {
                u == null -> "Nincs leltár"
                u.mennyiseg < k.minkeszlet -> "Minimum alatt"
                else -> "Rendben"
            }
            b.tvUtolsoLeltar.text = if (u == null) "Még nem volt leltár" else {
                // Whole quantities drop the fraction, so 5.0 shows as "5" while 2.5 stays "2.5".
                val q = if (u.mennyiseg % 1.0 == 0.0) u.mennyiseg.toLong().toString() else u.mennyiseg.toString()
                // The date and a non-blank user are appended only when present, separated by " ·
                // ".
                listOfNotNull("Utolsó leltár: $q ${k.me_egyseg}", u.datum, u.felhasznalo?.takeIf { it.isNotBlank() })
                    .joinToString(" · ")
            }
        }

        override fun getItemCount() = items.size
    }
}
