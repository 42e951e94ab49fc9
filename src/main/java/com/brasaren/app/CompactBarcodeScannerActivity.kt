/*
 * Shows a camera scanner that decodes one barcode and hands its text back to the caller, as
 * BoxManagementTest does with a "field_name" extra going in and a "barcode_result" extra coming
 * out. onCreate sets the title, optionally narrows the decode area and starts a single decode. The
 * callback then beeps, sets RESULT_OK and closes the screen. Pressing back instead closes with
 * RESULT_CANCELED. The camera follows the activity lifecycle through resume and pause.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.Size

class CompactBarcodeScannerActivity : AppCompatActivity() {

    private lateinit var barcodeView: DecoratedBarcodeView
    /**
     * Only the flash button changes this, and the view is never asked for its torch state, so the
     * flag is the only record of what was last requested.
     */
    private var torchOn = false

    /** Handed to decodeSingle; the first decoded code is returned as "barcode_result". */
    internal val callback = BarcodeCallback { result ->
        FeedbackHelper.playBeepSound(this)
        // decodeSingle stops decoding after this callback, so only the first decoded text is ever
        // returned.
        setResult(RESULT_OK, Intent().putExtra("barcode_result", result.text))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compact_barcode_scanner)

        findViewById<TextView>(R.id.tvScanTitle).text =
            intent.getStringExtra("field_name") ?: "Vonalkód beolvasása"
        barcodeView = findViewById(R.id.barcode_scanner)

        // Line-only mode decodes just a thin band around the targeting line; the width is
        // clamped by the library to the view.
        if (CameraPrefs.isLineOnlyScan(this)) {
            // The band is the full screen width by 48 dp, truncated to whole pixels; for example,
            // density 2.75 gives 48 * 2.75 = 132 pixels high.
            barcodeView.barcodeView.framingRectSize =
                Size(resources.displayMetrics.widthPixels, (48 * resources.displayMetrics.density).toInt())
        }

        findViewById<Button>(R.id.btnToggleFlash).setOnClickListener {
            torchOn = !torchOn
            if (torchOn) barcodeView.setTorchOn() else barcodeView.setTorchOff()
        }

        // This only registers the callback. Decoding needs the camera, which resume() below starts
        // in onResume, after onCreate.
        barcodeView.decodeSingle(callback)
    }

    override fun onBackPressed() {
        // No extra is attached, so the caller gets no "barcode_result" on cancel.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The camera is opened here and released in onPause, so it is held only while this screen
        // is in front.
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
