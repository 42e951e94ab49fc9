/*
 * Drives the inventory list and the counting screen through Robolectric against the in-memory
 * Backend.state, asserting on views, dialogs, toasts, vibration and the rows the backend ends up
 * holding. Each counting test logs in, launches LeltarItemsActivity with a leltar_id extra, and
 * waits until the save button has a click listener, which marks a loaded header. Field helpers
 * then move focus and send the IME Next action the way a keyboard would. Tests change
 * Backend.state directly to set up duplicates, revoked tokens or state changes, and read it back
 * through leltar to check saved counts.
 */
package com.brasaren.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.SoundPool
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.app.utils.SoundPlayer
import com.brasaren.stubs.Backend
import com.brasaren.stubs.LeltarTetel
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class InventoryTest : AppTest() {
    /**
     * Set by counting or by a direct launch, and every view getter below reads from whichever
     * activity was assigned last, so none of them may be used before one of those runs.
     */
    private lateinit var a: LeltarItemsActivity
    /**
     * Getters rather than cached vals: after counting relaunches the screen, they resolve against
     * the new activity instead of a finished one.
     */
    private val hk get() = a.findViewById<EditText>(R.id.etHelykod)
    private val ck get() = a.findViewById<EditText>(R.id.etCikkszam)
    private val qty get() = a.findViewById<EditText>(R.id.etMennyiseg)
    private val hint get() = a.findViewById<TextView>(R.id.tvCikknevHint)
    private val dup get() = a.findViewById<TextView>(R.id.tvDuplicateWarn)
    private val ment get() = a.findViewById<View>(R.id.btnMent)
    /**
     * True only when the vibrator's last pattern is exactly the list 0, 150, 100, 150; a null
     * pattern or any other pattern yields false.
     */
    private val errorFeedback get() =
        shadowOf(app.getSystemService(Vibrator::class.java)).pattern?.toList() == listOf(0L, 150L, 100L, 150L)

    /**
     * Throws NoSuchElementException when no inventory has that id, so a wrong id fails the test
     * instead of yielding null.
     */
    private fun leltar(id: Long) = Backend.state.leltarak.first { it.id == id }

    /**
     * The wait on the save button's listener is the readiness signal:
     * loadAndLookupFailuresAreShownNotThrown shows that a failed header load leaves the button
     * without one, so a launch that cannot load times out here.
     */
    private fun counting(id: Long) {
        login(1001, "android.inventory.edit")
        a = launch(LeltarItemsActivity::class.java, Intent(app, LeltarItemsActivity::class.java).putExtra("leltar_id", id)).get()
        waitFor("header") { ment.hasOnClickListeners() }
    }

    private fun texts(vararg v: TextView) = v.map { it.text.toString() }

    /**
     * Focus, text, then the Next action, as keyboard entry would go; the tests rely on this to
     * trigger the location check or the article lookup, whereas plain setText, as the save tests
     * use, leaves the location unchecked.
     */
    private fun enter(et: EditText, text: String) {
        et.requestFocus()
        et.setText(text)
        et.onEditorAction(EditorInfo.IME_ACTION_NEXT)
    }

    /**
     * A finished lookup shows as both focus on the quantity field and a visible hint; a failed
     * lookup keeps focus in the article field, so this stays false.
     */
    private fun lookedUp() = qty.hasFocus() && hint.visibility == View.VISIBLE

    /**
     * Throws if no dialog was shown yet or the latest one is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idling the main looper after the click lets the button handler run, for example finishing
     * the activity, before the next assertion.
     */
    private fun ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the title through AppCompat's alertTitle view because AlertDialog has no public title
     * getter.
     */
    private fun title() = dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /**
     * A view holder at adapter position 2 means at least three rows are bound, so tests can safely
     * read or tap rows 0 and 1.
     */
    private fun inventory(user: Long): Pair<InventoryActivity, RecyclerView> {
        login(user, "android.inventory.view")
        val act = launch(InventoryActivity::class.java).get()
        val list = act.findViewById<RecyclerView>(R.id.list)
        waitFor("rows") { list.findViewHolderForAdapterPosition(2) != null }
        return act to list
    }

    @Test
    fun listShowsInventoriesRefreshesAndShowsEmptyText() {
        val (act, list) = inventory(1001)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 is inventory 501; the subtitle joins company, warehouse, state label and a
        // percentage with middle dots.
        assertEquals(listOf("#501 · 2026-12-10", "Brasaren Kft. · Budapest központi raktár · Tételfelvétel alatt · 50%", "Év végi leltár"),
            listOf(R.id.tvTitle, R.id.tvSubtitle, R.id.tvNote).map { row.findViewById<TextView>(it).text.toString() })
        // Emptying the backend list and refreshing must swap the list for the empty text, with the
        // RecyclerView set to GONE.
        Backend.state.leltarak.clear()
        pullRefresh(act.findViewById(R.id.swipeRefresh))
        waitFor("empty text") { act.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        // With all tokens cleared, the session token is unknown to the backend, so the refresh
        // fails and must end in a toast, not an exception.
        Backend.state.tokens.clear()
        pullRefresh(act.findViewById(R.id.swipeRefresh))
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() == "Hiba történt a leltárak betöltésekor." }
    }

    @Test
    fun tappingRowOpensCountingOnlyWithEditPermission() {
        // User 1002 has view permission only; the first tap on row 1 toasts and starts nothing.
        val (act, list) = inventory(1002)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        assertEquals("Nincs szerkesztési jogosultság", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(act).nextStartedActivity)
        // No relaunch happens, so the permission check reads the stored permissions at click time;
        // row 1 carries inventory id 502.
        Auth.setPermissions(app, setOf("android.inventory.view", "android.inventory.edit"))
        row.performClick()
        val started = shadowOf(act).nextStartedActivity
        assertEquals(LeltarItemsActivity::class.java.name, started.component?.className)
        assertEquals(502L, started.getLongExtra("leltar_id", 0))
    }

    @Test
    fun countingChecksLocationLooksUpArticleAndSaves() {
        // Inventory 501 uses locations, so its location field is shown, unlike 502 in
        // articleLookupShowsMatchTypeCanonicalCodeAndDuplicateTotal.
        counting(501)
        assertEquals(View.VISIBLE, hk.visibility)
        // Leaving the field by moving focus checks the code: an unknown one gives the error
        // vibration and pulls focus back into the location field.
        hk.setText("Z-99")
        ck.requestFocus()
        waitFor("invalid location") { errorFeedback && hk.hasFocus() }
        // A known code sent with Next passes the check and moves focus on to the article field.
        enter(hk, "A-01-02")
        waitFor("location checked") { ck.hasFocus() }
        enter(ck, "BR-1002")
        waitFor("lookup") { lookedUp() }
        assertEquals(listOf("Alátét 6 mm", ""), texts(hint, dup))
        qty.setText("7")
        ment.performClick()
        val last = a.findViewById<TextView>(R.id.tvLastItem)
        // The summary view appearing marks a completed save; after it the three inputs are cleared
        // for the next item and the backend row holds the typed 7.
        waitFor("saved") { last.visibility == View.VISIBLE }
        assertEquals("Utoljára rögzített tétel\nHelykód: A-01-02\nTermék: BR-1002 - Alátét 6 mm\nSzámolt mennyiség: 7",
            last.text.toString())
        assertEquals(listOf("", "", ""), texts(hk, ck, qty))
        assertEquals(7, leltar(501).rows.first { it.cikkszam == "BR-1002" }.szamolt)
        // A location typed after the save, with Save tapped in that field, is not yet checked.
        ck.setText("BR-1002")
        qty.setText("1")
        hk.setText("Z-99")
        ment.performClick()
        // The save path performs the location check itself and stops at this dialog instead of
        // writing.
        assertEquals("Helykód nem érvényes", title())
    }

    @Test
    fun loadAndLookupFailuresAreShownNotThrown() {
        // Returns null while no snackbar exists, so waitFor keeps polling instead of failing.
        fun snack() = a.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        login(1001, "android.inventory.edit")
        // No inventory 999 exists, so the header load returns 404, shown as a snackbar, and the
        // save button never gets a listener.
        a = launch(LeltarItemsActivity::class.java, Intent(app, LeltarItemsActivity::class.java).putExtra("leltar_id", 999L)).get()
        waitFor("header error") { snack() == "Szerver hiba (404)" }
        assertFalse(ment.hasOnClickListeners())
        counting(502)
        // Clearing tokens after the header loaded makes only the article lookup fail, with the 401
        // shown the same way.
        Backend.state.tokens.clear()
        enter(ck, "BR-1001")
        waitFor("lookup error") { snack() == "Szerver hiba (401)" }
    }

    @Test
    fun articleLookupShowsMatchTypeCanonicalCodeAndDuplicateTotal() {
        counting(502)
        assertEquals(View.GONE, hk.visibility)
        // The two added BR-1001 rows carry 5 and 7 in their last field, and the duplicate warning
        // total below is their sum, 12.
        leltar(502).rows += LeltarTetel(null, "BR-1001", 0, 5)
        leltar(502).rows += LeltarTetel(null, "BR-1001", 0, 7)
        val warn = "A megadott tételt már rögzítették. Teljes talált mennyiség: 12"
        // Each case gives the typed code, the canonical article number the field is rewritten to,
        // the hint with a parenthesised suffix naming how the code matched, and the expected
        // warning; only the direct BR-2001 match has no suffix.
        for ((code, canonical, text, dupText) in listOf(
            listOf("M6X20-ZN", "BR-1001", "Csavar M6x20 horganyzott (Gyártói cikkszám alapján)", warn),
            listOf("K-1002-100", "BR-1002", "Alátét 6 mm (Karton kód alapján)", ""),
            listOf("5990000030015", "BR-3001", "Szigetelőszalag piros (EAN kód alapján)", ""),
            listOf("BR-2001", "BR-2001", "Kábelkötegelő 200 mm fekete", "")
        )) {
            enter(ck, code)
            waitFor(code) { lookedUp() }
            assertEquals(listOf(canonical, text, dupText), texts(ck, hint, dup))
            // The warning view is hidden, not just emptied, when there is no duplicate.
            assertEquals(if (dupText.isEmpty()) View.GONE else View.VISIBLE, dup.visibility)
        }
        // An unknown code turns the hint into an error in holo red and keeps focus in the article
        // field for retyping.
        enter(ck, "NINCS-1")
        waitFor("unknown") { hint.text.toString() == "Hibás cikkszám" }
        assertEquals(a.getColor(android.R.color.holo_red_dark), hint.currentTextColor)
        assertTrue(ck.hasFocus())
    }

    @Test
    fun saveNeedsDataAndACheckedLocation() {
        counting(501)
        // Empty fields give the first dialog; article and quantity without a location give the
        // second; a location set by setText but never checked gives the third.
        ment.performClick()
        assertEquals("Hiányzó adatok", title())
        ck.setText("BR-1001")
        qty.setText("3")
        ment.performClick()
        assertEquals("Helykód szükséges", title())
        hk.setText("A-01-01")
        ment.performClick()
        assertEquals("Helykód nem érvényes", title())
        // None of the refused saves reached the backend: BR-1001 in 501 keeps its starting 118.
        assertEquals(118, leltar(501).rows.first { it.cikkszam == "BR-1001" }.szamolt)
    }

    @Test
    fun saveOutsideCountingStateOr423ClosesTheScreen() {
        counting(502)
        ck.setText("BR-2001")
        qty.setText("4")
        // State 4 differs from the counting state 3 used below, so the save shows a blocking
        // dialog, and confirming it must close the screen.
        leltar(502).allapot = 4
        ment.performClick()
        waitFor("state dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Rögzítés letiltva", title())
        // Kept so the later 423 dialog can be told apart from this one by identity.
        val first = dialog()
        ok()
        assertTrue(a.isFinishing)

        // The state changes after the save's header re-read and before its write: the stand-in answers 423.
        leltar(502).allapot = 3
        counting(502)
        ck.setText("BR-2001")
        qty.setText("4")
        // True while the backend thread named brasaren-stub is blocked entering the Backend
        // monitor, that is while a request is parked at the lock.
        fun reReadWaiting() = Thread.getAllStackTraces().keys.any { it.name == "brasaren-stub" && it.state == Thread.State.BLOCKED }
        // Holding the Backend monitor while tapping Save parks the save's first backend call until
        // this block exits; the wait proves that request has arrived.
        synchronized(Backend) {
            ment.performClick()
            waitFor("re-read") { reReadWaiting() }
        }
        // After release, waiting until the thread gets past the monitor ensures the re-read is
        // served with state 3 before the state flips under the same lock.
        while (reReadWaiting()) Thread.sleep(2)
        synchronized(Backend) { leltar(502).allapot = 4 }
        waitFor("423 dialog") { ShadowDialog.getLatestDialog() !== first }
        assertEquals("A leltár nem tételfelvétel alatt áll, tétel nem rögzíthető",
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        ok()
        assertTrue(a.isFinishing)
        // The refused write left the first row of 502 at 0.
        assertEquals(0, leltar(502).rows.first().szamolt)
    }

    @Test
    fun scannedCodeGoesIntoFocusedFieldAndIsChecked() {
        // The camera feature is reported before launch so the counting screen sees a camera when
        // it starts.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        counting(501)
        hk.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        // Only the second click on the location field starts the scanner, with the field name as
        // its title extra.
        hk.performClick()
        val scan = shadowOf(a).nextStartedActivity
        assertEquals(CompactBarcodeScannerActivity::class.java.name, scan.component?.className)
        assertEquals("Helykód beolvasása", scan.getStringExtra("field_name"))
        // The scanned value returns as an activity result under barcode_result and goes through
        // the same check as typed input, moving focus to the article field.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("barcode_result", "A-01-01"))
        waitFor("location checked") { ck.hasFocus() && hk.text.toString() == "A-01-01" }

        // An ACTION_UP 2 px from the article field's right edge at half height, rather than a
        // click, opens the scanner for that field.
        ck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ck.width - 2f, ck.height / 2f, 0))
        val scan2 = shadowOf(a).nextStartedActivity
        assertEquals("Cikkszám beolvasása", scan2.getStringExtra("field_name"))
        shadowOf(a).receiveResult(scan2, Activity.RESULT_OK, Intent().putExtra("barcode_result", "K-1001-50"))
        waitFor("article") { lookedUp() }
        // The carton code resolves to BR-1001, and the total 118 is the count already stored for
        // that article in 501.
        assertEquals(listOf("BR-1001", "Csavar M6x20 horganyzott (Karton kód alapján)",
            "A megadott tételt már rögzítették. Teljes talált mennyiség: 118"), texts(ck, hint, dup))

        // Automatic camera: focusing an empty field opens the scanner; a typed location is still checked on leaving.
        CameraPrefs.setAutomaticCameraEnabled(app, true)
        counting(501)
        waitFor("auto scan") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals("Helykód beolvasása", shadowOf(a).nextStartedActivity.getStringExtra("field_name"))
        hk.setText("Z-99")
        ck.requestFocus()
        waitFor("location check") { errorFeedback && hk.hasFocus() }
    }

    @Test
    fun scannerShowsFieldNameReturnsFirstCodeWithBeepAndBackCancels() {
        val intent = Intent(app, CompactBarcodeScannerActivity::class.java).putExtra("field_name", "Cikkszám beolvasása")
        val s = launch(CompactBarcodeScannerActivity::class.java, intent).get()
        assertEquals(listOf("Cikkszám beolvasása"), texts(s.findViewById(R.id.tvScanTitle)))
        // Release then preload gives a fresh SoundPool, read through the private soundPool field
        // so its shadow can mark the beep resource as loaded before the result arrives.
        SoundPlayer.release()
        SoundPlayer.preload(app)
        val pool = SoundPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(SoundPlayer) as SoundPool
        shadowOf(pool).notifyResourceLoaded(R.raw.beep, true)
        // Calls the scanner's callback directly with a decoded CODE_128 result; the activity must
        // beep, return the text under barcode_result with RESULT_OK and finish.
        s.callback.barcodeResult(BarcodeResult(Result("ABC123", null, null, BarcodeFormat.CODE_128), null))
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep))
        assertEquals(Activity.RESULT_OK, shadowOf(s).resultCode)
        assertEquals("ABC123", shadowOf(s).resultIntent.getStringExtra("barcode_result"))
        assertTrue(s.isFinishing)

        val back = launch(CompactBarcodeScannerActivity::class.java, intent).get()
        // Back without a scan returns RESULT_CANCELED and also finishes.
        back.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        assertTrue(back.isFinishing)
    }
}
