/*
 * Records counted items into one leltar: the caller passes the leltar id as an extra, and the
 * screen then collects a helykód (only when the leltar is helykodos), a cikkszám and a quantity. A
 * header load decides whether the helykód field is shown and only then wires the Save button. Each
 * code is checked against the server on Enter, focus loss or barcode scan, and a passing check
 * moves focus to the next field. The helykodValid, submitting and last* fields are shared between
 * these checks, submit() and the last-item panel. Saving re-reads the header and upserts the item
 * only while the leltar state is 3.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.utils.BarcodeHelper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every network call runs on Dispatchers.IO inside lifecycleScope, so results come back on the
 * main thread and the pending work is cancelled when the activity is destroyed.
 */
class LeltarItemsActivity : AppCompatActivity() {

    /**
     * Taken from EXTRA_LELTAR_ID. A missing or non-positive id closes the screen before any view
     * is bound.
     */
    internal var leltarId: Long = 0L
    private lateinit var tvDuplicateWarn: TextView
    private lateinit var tvLastItem: TextView
    private lateinit var btnMent: Button
    private lateinit var etHelykod: EditText
    private lateinit var etCikkszam: EditText
    private lateinit var etMennyiseg: EditText
    private lateinit var tvCikknevHint: TextView
    private lateinit var barcodeLauncher: ActivityResultLauncher<Intent>

    /**
     * Set from the loaded header. It stays false if loadHeader fails, but Save is never wired in
     * that case.
     */
    private var helykodos: Boolean = false
    /**
     * Becomes true only after a successful checkItemByHelykod response. Any edit to the field
     * resets it, so submit() can rely on it describing the text currently shown.
     */
    private var helykodValid: Boolean = false

    /**
     * Snapshot of the last saved entry, used only by updateLastItemDisplay. An empty lastCikkszam
     * means nothing has been saved yet.
     */
    private var lastHelykod: String? = null
    private var lastCikkszam: String = ""
    private var lastCikknev: String = ""
    private var lastMennyiseg: Int = 0

    /**
     * Blocks a second submit while one is in flight, for example a double tap or an Enter press
     * during the save. It is cleared in the finally block.
     */
    private var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Permission check
        if (!Auth.hasPermission(this, "android.inventory.edit")) {
            Toast.makeText(this, "Nincs szerkesztési jogosultság", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        enableEdgeToEdge()
        setContentView(R.layout.activity_leltar_items)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Get leltar_id from intent
        leltarId = intent.getLongExtra(EXTRA_LELTAR_ID, 0L)
        if (leltarId <= 0L) { finish(); return }

        etHelykod = findViewById(R.id.etHelykod)
        etCikkszam = findViewById(R.id.etCikkszam)
        etMennyiseg = findViewById(R.id.etMennyiseg)
        tvCikknevHint = findViewById(R.id.tvCikknevHint)
        tvDuplicateWarn = findViewById(R.id.tvDuplicateWarn)
        tvLastItem = findViewById(R.id.tvLastItem)
        btnMent = findViewById(R.id.btnMent)

        // A scan fills whichever code field has focus. With no code field focused, the cikkszám
        // field is filled. The setText call fires that field's text listeners first, so the check
        // that follows starts from cleared hints and a reset helykodValid.
        barcodeLauncher = BarcodeHelper.createBarcodeLauncher(this) { barcode ->
            when {
                etHelykod.hasFocus() -> {
                    etHelykod.setText(barcode)
                    checkHelykodAndMaybeAdvance()
                }
                etCikkszam.hasFocus() -> {
                    etCikkszam.setText(barcode)
                    checkCikkszamAndMaybeAdvance()
                }
                else -> {
                    etCikkszam.setText(barcode)
                    checkCikkszamAndMaybeAdvance()
                }
            }
        }

        etHelykod.setSelectAllOnFocus(true)
        etCikkszam.setSelectAllOnFocus(true)
        etMennyiseg.setSelectAllOnFocus(true)

        // "Enter"/"Next" actions for hardware/soft keyboards
        etHelykod.setOnEditorActionListener { _, actionId, event ->
            val isEnter = (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            // Both NEXT and DONE count, because soft keyboards report either one depending on the
            // IME options.
            val imeNext = actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
            if (isEnter || imeNext) { checkHelykodAndMaybeAdvance(); true } else false
        }

        // Barcode capability for both fields
        BarcodeHelper.addBarcodeCapability(this, etHelykod, barcodeLauncher, "Helykód beolvasása")
        BarcodeHelper.addBarcodeCapability(this, etCikkszam, barcodeLauncher, "Cikkszám beolvasása")

        // Reading the existing listener after addBarcodeCapability chains whatever listener is
        // already on the field, so it still runs before the helykód check on blur.
        val hkPrev = etHelykod.onFocusChangeListener
        etHelykod.setOnFocusChangeListener { v, has ->
            hkPrev?.onFocusChange(v, has)
            if (!has) checkHelykodAndMaybeAdvance()
        }

        // textSize is in pixels, so applying it with COMPLEX_UNIT_PX gives the hint and warning
        // exactly the input's size, with no second density scaling.
        val inputPxSize = etCikkszam.textSize
        tvCikknevHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputPxSize)
        tvDuplicateWarn.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputPxSize)

        val prevFocus = etCikkszam.onFocusChangeListener
        etCikkszam.setOnFocusChangeListener { v, hasFocus ->
            prevFocus?.onFocusChange(v, hasFocus)
            // A hint means this code was already looked up; a second lookup of the canonical code
            // would drop the match-type suffix.
            if (!hasFocus && tvCikknevHint.text.isEmpty()) checkCikkszamAndMaybeAdvance()
        }

        // Every editor action, including plain Enter, triggers the lookup and is consumed.
        etCikkszam.setOnEditorActionListener { _, _, _ -> checkCikkszamAndMaybeAdvance(); true }
        etCikkszam.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any change to the cikkszám text drops the product hint and duplicate warning,
            // because both belonged to the previous code. Programmatic setText calls clear them
            // too.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvCikknevHint.text = ""
                tvCikknevHint.visibility = TextView.GONE
                tvDuplicateWarn.text = ""
                tvDuplicateWarn.visibility = TextView.GONE
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // An edited helykód loses its approval until it is checked again.
        etHelykod.doOnTextChanged { _, _, _, _ -> helykodValid = false }

        // Enter with an empty quantity is consumed without submitting. Otherwise it presses Save,
        // which is wired only once the header has loaded.
        etMennyiseg.setOnEditorActionListener { _, _, _ ->
            val qty = etMennyiseg.text?.toString()?.trim() ?: ""
            // callOnClick does nothing until loadHeader has attached the listener.
            if (qty.isNotEmpty()) btnMent.callOnClick()
            true
        }

        loadHeader()
    }

    private fun loadHeader() {
        // On a network or HTTP failure the coroutine returns early. In that case helykodos keeps
        // its default, the helykód field keeps its layout visibility, and Save stays unwired for
        // the life of the screen.
        lifecycleScope.launch {
            val itemsResponse = try {
                withContext(Dispatchers.IO) { loadLeltarItems(this@LeltarItemsActivity) }
            } catch (e: IOException) {
                showSnackbar("Hálózati hiba, próbáld újra"); return@launch
            } catch (e: HttpException) {
                showSnackbar("Szerver hiba (${e.code()})"); return@launch
            }
            helykodos = itemsResponse.leltar.helykodos

            etHelykod.visibility = if (helykodos) View.VISIBLE else View.GONE
            // The first field to fill depends on the leltar type: helykód for helykodos leltars,
            // otherwise cikkszám.
            if (helykodos) focusAndShowKeyboard(etHelykod) else focusAndShowKeyboard(etCikkszam)

            btnMent.setOnClickListener { submit() }
        }
    }

    /**
     * Focuses the field and selects its whole text so the next keystroke or scan replaces it. The
     * focus request is repeated in a posted runnable so that the selection and the soft-keyboard
     * request run after the view has processed the current layout pass.
     */
    private fun focusAndShowKeyboard(edit: EditText) {
        edit.requestFocus()
        edit.post {
            edit.requestFocus()
            edit.setSelection(0, edit.text.length)
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Looks up the typed or scanned code. On success it may replace the field with the canonical
     * cikkszám, shows a green hint and a duplicate warning, and then moves focus to the quantity
     * field. On failure it shows a red hint and keeps focus for correction.
     */
    private fun checkCikkszamAndMaybeAdvance() {
        val code = etCikkszam.text.toString().trim()
        // clear state
        tvCikknevHint.visibility = TextView.GONE
        tvCikknevHint.text = ""
        // A blank field makes no request and leaves the hint hidden.
        if (code.isEmpty()) return

        lifecycleScope.launch {
            val res = try {
                withContext(Dispatchers.IO) { lookupCikk(code) }
            } catch (e: IOException) {
                showSnackbar("Hálózati hiba, próbáld újra"); return@launch
            } catch (e: HttpException) {
                showSnackbar("Szerver hiba (${e.code()})"); return@launch
            }
            if (!res.ok) {
                // Error feedback runs separately so the UI updates at once
                lifecycleScope.launch {
                    // Launched as its own coroutine so the red hint and refocus below do not wait
                    // for the feedback to finish.
                    FeedbackHelper.performErrorCombinedFeedback(this@LeltarItemsActivity)
                }

                tvCikknevHint.setTextColor(getColor(android.R.color.holo_red_dark))
                // A server-supplied cikknev is shown as the error text when present.
                tvCikknevHint.text = res.cikknev ?: "Hibás cikkszám"
                tvCikknevHint.visibility = TextView.VISIBLE
                // keep focus for correction and re-show keyboard
                focusAndShowKeyboard(etCikkszam)
                return@launch
            }

            val matchType = res.match_type
            val cikknev = res.cikknev?.takeIf { it.isNotBlank() } ?: "Megvan"

            // Set Cikkszám to the canonical product cikkszam if provided
            if (res.cikkszam != null && matchType != null && matchType != "cikkszam") {
                etCikkszam.setText(res.cikkszam)
            }

            // Build hint text
            val suffix = when (matchType) {
                "cikkszam" -> ""
                "gyartoicikkszam" -> " (Gyártói cikkszám alapján)"
                "kartonkod" -> " (Karton kód alapján)"
                "eankod" -> " (EAN kód alapján)"
                else -> ""
            }
            tvCikknevHint.setTextColor(getColor(android.R.color.holo_green_dark))
            // The suffix ends up in lastCikknev when the item is saved. updateLastItemDisplay
            // strips it again with a regex.
            tvCikknevHint.text = cikknev + suffix
            tvCikknevHint.visibility = TextView.VISIBLE

            // Duplicate check
            val helykod = etHelykod.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
            // The duplicate check uses the canonical code the server returned, falling back to the
            // entered code. The helykód is passed as null when it is blank, so leltars without
            // helykód check by cikkszám alone.
            val canonical = res.cikkszam ?: code
            val dup = try {
                withContext(Dispatchers.IO) { checkItemByCikkszam(this@LeltarItemsActivity, helykod, canonical) }
            } catch (e: IOException) {
                showSnackbar("Hálózati hiba, próbáld újra"); return@launch
            } catch (e: HttpException) {
                showSnackbar("Szerver hiba (${e.code()})"); return@launch
            }
            // dup.szamolt is shown as the total already counted for this item.
            if (dup.exists) {
                tvDuplicateWarn.text = "A megadott tételt már rögzítették. Teljes talált mennyiség: ${dup.szamolt}"
                tvDuplicateWarn.visibility = TextView.VISIBLE
            } else {
                tvDuplicateWarn.text = ""
                tvDuplicateWarn.visibility = TextView.GONE
            }

            // Move to quantity after a successful lookup
            focusAndShowKeyboard(etMennyiseg)
        }
    }

    /**
     * Validates the helykód and, on success, moves focus to the cikkszám field without forcing the
     * keyboard. Every path that does not end in an ok response leaves helykodValid false.
     */
    private fun checkHelykodAndMaybeAdvance() {
        val helykod = etHelykod.text.toString().trim()
        // Cleared before the request so that a stale true cannot survive while the new check is
        // pending.
        helykodValid = false
        if (helykod.isEmpty()) return
        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { checkItemByHelykod(this@LeltarItemsActivity, helykod) }
                if (resp.ok) {
                    helykodValid = true
                    etCikkszam.requestFocus()
                    etCikkszam.setSelection(0, etCikkszam.text.length)
                } else {
                    helykodValid = false
                    FeedbackHelper.performErrorCombinedFeedback(this@LeltarItemsActivity)
                    focusAndShowKeyboard(etHelykod)
                }
            } catch (e: Exception) {
                helykodValid = false
                FeedbackHelper.performErrorCombinedFeedback(this@LeltarItemsActivity)
                val msg = when (e) {
                    is HttpException -> {
                        // The server message comes from "error", or from "message" when "error" is
                        // blank. A body that is not JSON falls back to the generic text.
                        val err = e.response()?.errorBody()?.string().orEmpty()
                        try {
                            val obj = JSONObject(err)
                            obj.optString("error").ifBlank { obj.optString("message", "Hiba a helykód ellenőrzésekor") }
                        } catch (_: Exception) { "Hiba a helykód ellenőrzésekor" }
                    }
                    else -> "Hiba a helykód ellenőrzésekor"
                }
                Snackbar.make(etHelykod, msg, Snackbar.LENGTH_SHORT).show()
                focusAndShowKeyboard(etHelykod)
            }
        }
    }

    private fun submit() {
        // Checks run in order: required fields, then helykód presence, then helykód validity. Only
        // after all three pass is the button locked and the request sent.
        if (submitting) return
        val cikkszam = etCikkszam.text.toString().trim()
        val helykod = etHelykod.text.toString().trim().let { if (it.isBlank()) null else it }
        val mennyisegStr = etMennyiseg.text.toString().trim()
        // A quantity that does not parse as an Int, such as "2.5" or an empty field, counts as
        // missing.
        val mennyiseg = mennyisegStr.toIntOrNull()

        if (cikkszam.isBlank() || mennyiseg == null) {
            AlertDialog.Builder(this)
                .setTitle("Hiányzó adatok")
                .setMessage("Add meg a cikkszámot és a számolt mennyiséget.")
                .setPositiveButton("OK", null)
                .show()
            return
        }
        if (helykodos && helykod == null) {
            AlertDialog.Builder(this)
                .setTitle("Helykód szükséges")
                .setMessage("Ez a leltár helykódos, add meg a helykódot is.")
                .setPositiveButton("OK", null)
                .show()
            return
        }
        if (helykodos && !helykodValid) {
            AlertDialog.Builder(this)
                .setTitle("Helykód nem érvényes")
                .setMessage("A megadott helykód nem tartozik a raktárhoz. Javítsd ki a helykódot.")
                .setPositiveButton("OK", null)
                .show()
            // Only focus is requested here. The user must edit or re-enter the helykód, which
            // triggers a new check before helykodValid can become true.
            etHelykod.requestFocus()
            return
        }

        submitting = true
        val originalText = btnMent.text
        btnMent.isEnabled = false
        btnMent.text = "Mentés…"

        lifecycleScope.launch {
            try {
                // The header is fetched again on every save, so a leltar whose state changed after
                // the screen opened is caught before the upsert.
                val header = withContext(Dispatchers.IO) { loadLeltarHeader(this@LeltarItemsActivity) }
                if (header.allapot == 3) {
                    val res = withContext(Dispatchers.IO) { upsertLeltarItem(this@LeltarItemsActivity, helykod, cikkszam, mennyiseg) }
                    if (res.ok) {
                        // Store the entry data before clearing
                        lastHelykod = helykod
                        lastCikkszam = cikkszam
                        // This is taken from the hint text rather than the server, so it is empty
                        // if the hint was cleared after the lookup.
                        lastCikknev = tvCikknevHint.text.toString()
                        lastMennyiseg = mennyiseg

                        showSnackbar("Tétel rögzítve")
                        // Clearing cikkszám also clears the duplicate warning through the text
                        // watcher.
                        etCikkszam.setText("")
                        etMennyiseg.setText("")
                        tvCikknevHint.text = ""
                        tvCikknevHint.visibility = TextView.GONE

                        // Update last item display
                        updateLastItemDisplay()

                        // For a helykodos leltar the next entry starts from a new helykód, and
                        // clearing it also resets helykodValid. Otherwise the flow restarts at
                        // cikkszám.
                        if (helykodos) {
                            etHelykod.setText("")
                            focusAndShowKeyboard(etHelykod)
                        } else {
                            focusAndShowKeyboard(etCikkszam)
                        }
                    } else {
                        lifecycleScope.launch { FeedbackHelper.performErrorCombinedFeedback(this@LeltarItemsActivity) }
                        showSnackbar(res.error ?: "Sikertelen mentés")
                        focusAndShowKeyboard(etMennyiseg)
                    }
                } else {
                    // Any state other than 3 blocks recording. Dismissing the dialog by OK or by
                    // cancel closes the screen.
                    AlertDialog.Builder(this@LeltarItemsActivity)
                        .setTitle("Rögzítés letiltva")
                        .setMessage("A leltár állapota megváltozott. Tétel csak 'Tételfelvétel alatt' rögzíthető.")
                        .setPositiveButton("OK") { _, _ -> finish() }
                        .setOnCancelListener { finish() }
                        .show()
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that coroutine cancellation still propagates. Only
                // real failures are reported to the user.
                if (e is CancellationException) throw e
                val msg = when (e) {
                    is IOException -> "Hálózati hiba, próbáld újra"
                    is HttpException -> {
                        val code = e.code()
                        val body = e.response()?.errorBody()?.string().orEmpty()
                        // The message is taken from "error", then "message", then the first entry
                        // of the first array under "errors". For example,
                        // {"errors":{"mennyiseg":["Túl nagy"]}} yields "Túl nagy". Any parse
                        // failure gives null, and the text falls back to "Szerver hiba (code)".
                        val err = runCatching {
                            if (body.isBlank()) null else {
                                val o = JSONObject(body)
                                when {
                                    o.has("error") -> o.optString("error")
                                    o.has("message") -> o.optString("message")
                                    o.has("errors") -> {
                                        val obj = o.getJSONObject("errors")
                                        // Only the first key yielded by the iterator is used, so
                                        // with several fields in "errors" just one message is
                                        // shown.
                                        val k = obj.keys().let { if (it.hasNext()) it.next() else null }
                                        if (k != null) obj.optJSONArray(k)?.let { if (it.length() > 0) it.optString(0) else null } else null
                                    }
                                    else -> null
                                }
                            }
                        }.getOrNull()
                        val base = err ?: "Szerver hiba ($code)"
                        // A 423 response is treated like a state change: a dialog is shown and the
                        // screen closes. Returning from the launch still runs the finally block,
                        // so the button is restored.
                        if (code == 423) {
                            AlertDialog.Builder(this@LeltarItemsActivity)
                                .setTitle("Rögzítés letiltva")
                                .setMessage(base)
                                .setPositiveButton("OK") { _, _ -> finish() }
                                .setOnCancelListener { finish() }
                                .show()
                            return@launch
                        } else base
                    }
                    else -> e.message ?: "Ismeretlen hiba"
                }

                lifecycleScope.launch { FeedbackHelper.performErrorCombinedFeedback(this@LeltarItemsActivity) }
                showSnackbar(msg)
                focusAndShowKeyboard(etMennyiseg)
            } finally {
                // Runs on success, on failure and on the 423 path, so the button never stays
                // disabled with "Mentés…" showing.
                submitting = false
                btnMent.isEnabled = true
                btnMent.text = originalText
            }
        }
    }

    /**
     * Shows the last saved entry, or hides the panel while nothing has been saved. The helykód
     * line appears only when one was saved.
     */
    private fun updateLastItemDisplay() {
        if (lastCikkszam.isNotEmpty()) {
            // Remove any match type information from cikknev for display
            val cleanCikknev = lastCikknev.replace(Regex(" \\([^)]*alapján\\)", RegexOption.IGNORE_CASE), "").trim()

            val lastItemText = buildString {
                append("Utoljára rögzített tétel")
                appendLine()
                if (!lastHelykod.isNullOrBlank()) {
                    append("Helykód: $lastHelykod")
                    appendLine()
                }
                append("Termék: $lastCikkszam - $cleanCikknev")
                appendLine()
                append("Számolt mennyiség: $lastMennyiseg")
            }
            tvLastItem.text = lastItemText
            tvLastItem.visibility = TextView.VISIBLE
        } else {
            tvLastItem.visibility = TextView.GONE
        }
    }

    private fun showSnackbar(msg: String) {
        // Shows a Snackbar anchored to the content root.
        val root = findViewById<View>(android.R.id.content)
        Snackbar.make(root, msg, Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Intent extra key that callers must set to a positive leltar id.
         */
        const val EXTRA_LELTAR_ID = "leltar_id"
    }
}
