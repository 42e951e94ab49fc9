package com.brasaren.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.brasaren.app.CameraPrefs
import com.brasaren.app.CompactBarcodeScannerActivity

/**
 * Segédosztály vonalkód szkennelési funkciók kezeléséhez
 */
object BarcodeHelper {
    
    // Utoljára feldolgozott vonalkód időbélyege
    private var lastBarcodeProcessTime: Long = 0
    
    /**
     * ActivityResultLauncher létrehozása vonalkód szkenneléshez
     */
    fun createBarcodeLauncher(context: Context, onResult: (String) -> Unit): ActivityResultLauncher<Intent> {
        // The cast throws if the context is not a ComponentActivity. Registration must happen
        // before the activity reaches STARTED, so call this during setup.
        val activity = context as ComponentActivity
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val barcode = result.data?.getStringExtra("barcode_result")
                if (barcode != null) {
                    // Only a successful scan with a non-null result updates this time. The focus
                    // listener reads it to choose a longer delay.
                    lastBarcodeProcessTime = System.currentTimeMillis()
                    onResult(barcode)
                }
            }
        }
    }
    
    /**
     * Vonalkód szkennelés indítása
     * @param context Context
     * @param launcher ActivityResultLauncher a szkenneléshez
     * @param fieldName Mező azonosító (vagy null)
     */
    fun startBarcodeScanning(context: Context, launcher: ActivityResultLauncher<Intent>, fieldName: String? = null) {
        if (!CameraPrefs.hasCamera(context)) {
            Toast.makeText(context, "Ez az eszköz nem rendelkezik kamerával", Toast.LENGTH_LONG).show()
            return
        }
        
        if (!CameraPrefs.isCameraEnabled(context)) {
            Toast.makeText(context, "Kamera használat nincs engedélyezve a beállításokban", Toast.LENGTH_LONG).show()
            return
        }
        
        try {
            val intent = Intent(context, CompactBarcodeScannerActivity::class.java)
            // An empty field name is not sent as an extra.
            if (!fieldName.isNullOrEmpty()) {
                intent.putExtra("field_name", fieldName)
            }
            launcher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Hiba a vonalkód beolvasó indításakor: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * Vonalkód szkennelési funkció hozzáadása EditText-hez
     * @param context Context
     * @param editText EditText view
     * @param launcher ActivityResultLauncher a szkenneléshez
     * @param fieldName Mező azonosító (vagy null)
     */
    fun addBarcodeCapability(context: Context, editText: EditText, launcher: ActivityResultLauncher<Intent>, fieldName: String? = null) {
        // Kamera támogatás és engedélyezés ellenőrzése
        if (!CameraPrefs.hasCamera(context) || !CameraPrefs.isCameraEnabled(context)) {
            // When the camera is missing or disabled, no listener or icon is attached.
            return
        }
        
        // Each call captures its own counter, so double taps are tracked per field.
        var lastClickTime = 0L
        
        // Dupla tap esemény kezelése a szkennelés indításához
        editText.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Two clicks 400 ms apart count as a double tap and start a scan. Clicks 600 ms apart
            // do not.
            if (currentTime - lastClickTime < 500) { // Dupla tap (500ms belül)
                startBarcodeScanning(context, launcher, fieldName)
            }
            // This updates on every click, so each tap measures its gap from the tap before it.
            lastClickTime = currentTime
        }
        
        // Automatikus szkennelés fókusz esemény alapján (csak ha be van kapcsolva)
        if (CameraPrefs.isAutomaticCameraEnabled(context)) {
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && editText.text.toString().trim().isEmpty()) {
                    // Ha utoljára kevesebb mint 1 sec-ja volt sikeres szkenelés, növeljük a késleltetést
                    val delay = if (System.currentTimeMillis() - lastBarcodeProcessTime < 1000) {
                        // 800 ms applies when the last successful scan was under 1000 ms ago.
                        // Otherwise the delay is 200 ms.
                        800L // Hosszabb késleltetés, ha épp most volt sikeres szkennelés
                    } else {
                        200L // Standard késleltetés
                    }
                    
                    editText.postDelayed({
                        // Focus or text may change during the delay, so both are checked again
                        // before launching.
                        if (editText.hasFocus() && editText.text.toString().trim().isEmpty()) {
                            startBarcodeScanning(context, launcher, fieldName)
                        }
                    }, delay)
                }
            }
        } else {
            // Ha nincs automatikus indítás, hozzáadunk egy gombot a szkenneléshez
            // Hozzáadunk egy ikont a mező végére
            val cameraIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_camera)
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, cameraIcon, null)
            
            // Érintés esemény az ikonra
            editText.setOnTouchListener { _, event ->
                val drawableRight = 2
                // Index 2 is the end drawable. With width 600, icon 48 and paddingEnd 16, touches
                // at x of 536 or more hit the icon.
                if (editText.compoundDrawables[drawableRight] != null && 
                    event.x.toInt() >= (editText.width - editText.compoundDrawables[drawableRight].intrinsicWidth - editText.paddingEnd)) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        startBarcodeScanning(context, launcher, fieldName)
                    }
                    // Every touch on the icon area is consumed, and the scan starts only on
                    // ACTION_UP.
                    return@setOnTouchListener true
                }
                // Touches outside the icon keep the normal EditText handling.
                false
            }
        }
    }
}
