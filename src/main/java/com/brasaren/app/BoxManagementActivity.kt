/*
 * Moves a box, identified by a typed or scanned identifier, to a site the user picks from a
 * spinner. onCreate checks the permission, loads the site list in a coroutine and turns the
 * spinner selection into selectedTelephelyId. doReassign reads that id and the identifier field,
 * locks the inputs, sends the request on the IO dispatcher, then unlocks them and reports the
 * result on the main thread. The list telephelyek and the spinner stay aligned with an offset of
 * one, because position 0 is a placeholder.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.network.ApiClient
import com.brasaren.app.network.BoxService
import com.brasaren.app.network.ReassignRequest
import com.brasaren.app.network.TelephelyDto
import com.brasaren.app.utils.BarcodeHelper
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxManagementActivity : AppCompatActivity() {

    // Hálózat
    private val service by lazy { ApiClient.retrofit.create(BoxService::class.java) }

    // UI / állapot
    lateinit var etAzon: EditText
    /**
     * Filled only after the site list loads successfully. A spinner position p greater than 0 maps
     * to index p - 1 here.
     */
    var telephelyek = emptyList<TelephelyDto>()
    /**
     * Null means no real site is selected: the placeholder is chosen, nothing is selected, or the
     * list has not loaded. doReassign will not send a request while it is null.
     */
    var selectedTelephelyId: Long? = null
    
    // Barcode launcher
    private lateinit var barcodeLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The check runs before setContentView, so a user without permission never gets the
        // layout. The return is needed because finish() does not stop the rest of onCreate from
        // running.
        if (!Auth.hasPermission(this, "android.boxes.access")) {
            Toast.makeText(this, "Nincs jogosultság a dobozok kezeléséhez", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        enableEdgeToEdge()
        setContentView(R.layout.activity_box_management)

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        
        // Barcode launcher inicializálása
        barcodeLauncher = BarcodeHelper.createBarcodeLauncher(this) { barcodeValue ->
            etAzon.setText(barcodeValue)
            // The callback writes to etAzon, which is assigned a few lines below. This works
            // because the callback only runs later, when a scan result arrives.
            Toast.makeText(this, "Vonalkód beolvasva: $barcodeValue", Toast.LENGTH_SHORT).show()
        }

        val spinner = findViewById<Spinner>(R.id.spinnerTelephely)
        etAzon = findViewById(R.id.etAzon)
        val btnSave = findViewById<Button>(R.id.btnSave)
        val tvMsg = findViewById<TextView>(R.id.tvMsg)
        
        // Vonalkód-beolvasás hozzáadása az azonosító mezőhöz
        BarcodeHelper.addBarcodeCapability(this, etAzon, barcodeLauncher, "Azonosító beolvasása")

        // --- telephelyek betöltése ---
        lifecycleScope.launch {
            val url = BuildConfig.BASE_URL.trimEnd('/') + "/" +
                BuildConfig.API_TELEPHELY_LIST.trimStart('/')
            // runCatching turns any exception thrown by the call into a failure result, which the
            // onFailure branch shows as a Toast.
            val res = runCatching { service.telephelyek(url) }
            res.onSuccess { data ->
                telephelyek = data.telephelyek
                // The placeholder sits at index 0, so the site at list index i appears at spinner
                // position i + 1.
                val items = mutableListOf("Válasszon telephelyet").apply {
                    addAll(telephelyek.map { it.telephelynev })
                }
                spinner.adapter = ArrayAdapter(
                    this@BoxManagementActivity,
                    R.layout.spinner_kellekanyag_item,
                    items
                ).apply {
                    setDropDownViewResource(R.layout.spinner_kellekanyag_item)
                }
                // Starting on the placeholder means no site is preselected and selectedTelephelyId
                // stays null.
                spinner.setSelection(0)
                spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: android.widget.AdapterView<*>?, v: View?, pos: Int, id: Long) {
                        // Example: position 2 selects telephelyek[1].id, and position 0 clears the
                        // id.
                        selectedTelephelyId = if (pos > 0) telephelyek[pos - 1].id else null
                        if (pos > 0) {
                            // Azonosító mezőre fókusz és kijelölés
                            etAzon.requestFocus()
                            // Selecting all of the text lets the next scan or keystroke replace
                            // the previous identifier.
                            etAzon.setSelection(0, etAzon.text?.length ?: 0)
                        }
                    }
                    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                        selectedTelephelyId = null
                    }
                }
            }.onFailure {
                Toast.makeText(this@BoxManagementActivity, it.message ?: "Hiba történt a telephelyek betöltésekor.", Toast.LENGTH_SHORT).show()
            }
        }

        // The button and the keyboard Done/Send action both go through the same doReassign path.
        btnSave.setOnClickListener { doReassign(tvMsg, btnSave) }

        // Done/Send → azonnali mentés
        etAzon.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes the action. Any other action returns false and falls
                // through to the default handling.
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND -> {
                    doReassign(tvMsg, btnSave); true
                }
                else -> false
            }
        }
    }

    // Doboz áthelyezése a kiválasztott telephelyre
    private fun doReassign(tvMsg: TextView, btnSave: Button) {
        // Returning the Unit from show() ends the function early when no site is selected.
        val tid = selectedTelephelyId ?: return Toast.makeText(this, "Nincs kiválasztott telephely.", Toast.LENGTH_SHORT).show()
        // Surrounding whitespace is dropped, and a null text becomes an empty string, which the
        // next check rejects.
        val azon = etAzon.text?.toString()?.trim().orEmpty()
        if (azon.isEmpty()) {
            Toast.makeText(this, "Add meg az egyedi azonosítót!", Toast.LENGTH_SHORT).show()
            etAzon.requestFocus()
            return
        }

        tvMsg.text = ""
        // Both inputs are locked while a request is in flight, so a repeated Done or click cannot
        // send a second request.
        etAzon.isEnabled = false
        btnSave.isEnabled = false

        // The network call runs on IO, and every view update is switched back to Main in
        // withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            val url = BuildConfig.BASE_URL.trimEnd('/') + "/" +
                BuildConfig.API_BOX_REASSIGN.trimStart('/')
            val res = runCatching { service.reassign(url, ReassignRequest(tid, azon)) }
            withContext(Dispatchers.Main) {
                // Both inputs are re-enabled before the result is examined, so every outcome,
                // including an exception, leaves them usable again.
                etAzon.isEnabled = true
                btnSave.isEnabled = true

                res.onSuccess { r ->
                    if (r.ok) {
                        // On success the field is cleared and focused, ready for the next box.
                        Toast.makeText(this@BoxManagementActivity, "Sikeres átmozgatás.", Toast.LENGTH_SHORT).show()
                        etAzon.text?.clear()
                        etAzon.requestFocus()
                    } else {
                        // figyelmeztetés vagy hiba a backendből
                        if (!r.warning.isNullOrBlank()) {
                            // The warning is checked before the error. A response that carries
                            // both shows only the warning and skips the error feedback.
                            Toast.makeText(this@BoxManagementActivity, r.warning, Toast.LENGTH_SHORT).show()
                            etAzon.requestFocus()
                            etAzon.setSelection(0, etAzon.text?.length ?: 0)
                        } else if (!r.error.isNullOrBlank()) {
                            // Hiba esetén kombinált visszajelzés
                            lifecycleScope.launch { FeedbackHelper.performErrorCombinedFeedback(this@BoxManagementActivity) }
                            // The feedback runs in its own coroutine, so the Toast and the refocus
                            // are not delayed by it.
                            Toast.makeText(this@BoxManagementActivity, r.error, Toast.LENGTH_SHORT).show()
                            etAzon.requestFocus()
                            etAzon.setSelection(0, etAzon.text?.length ?: 0)
                        } else {
                            // Ismeretlen hiba esetén is kombinált visszajelzés
                            lifecycleScope.launch { FeedbackHelper.performErrorCombinedFeedback(this@BoxManagementActivity) }
                            // Unlike the other failure branches, this one does not refocus or
                            // select the identifier.
                            Toast.makeText(this@BoxManagementActivity, "Ismeretlen hiba", Toast.LENGTH_SHORT).show()
                        }
                    }
                }.onFailure { e ->
                    // Hálózati hiba esetén kombinált visszajelzés
                    lifecycleScope.launch { FeedbackHelper.performErrorCombinedFeedback(this@BoxManagementActivity) }
                    // The exception's message is shown when it has one; otherwise a generic
                    // network error text is shown.
                    Toast.makeText(this@BoxManagementActivity, e.message ?: "Hálózati hiba", Toast.LENGTH_SHORT).show()
                    etAzon.requestFocus()
                    etAzon.setSelection(0, etAzon.text?.length ?: 0)
                }
            }
        }
    }

}
