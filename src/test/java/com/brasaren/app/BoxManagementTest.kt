/*
 * Robolectric tests of BoxManagementActivity against Backend data. open() logs in with the boxes
 * permission and waits for the site spinner to fill; choose() selects a site and waits until the
 * activity has taken it. The tests cover moving a box, the warning and error results with their
 * vibration, refusal of missing input, the barcode scan handoff to CompactBarcodeScannerActivity,
 * and the missing-permission exit.
 */
package com.brasaren.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import com.brasaren.stubs.Backend
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BoxManagementTest : AppTest() {
    private lateinit var a: BoxManagementActivity
    private val spinner get() = a.findViewById<Spinner>(R.id.spinnerTelephely)
    private val azon get() = a.findViewById<EditText>(R.id.etAzon)
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * True once any vibration pattern has been requested on the app's vibrator.
     */
    private val errorFeedback get() = shadowOf(app.getSystemService(Vibrator::class.java)).pattern != null

    private fun open(site: Int = 0) {
        login(1001, "android.boxes.access")
        a = launch(BoxManagementActivity::class.java).get()
        // The count of four is a placeholder at position 0 plus three sites.
        waitFor("sites") { spinner.adapter?.count == 4 }
        if (site > 0) choose(site)
    }

    private fun choose(site: Int) {
        spinner.setSelection(site)
        // Spinner positions match site ids in the backend data, so position 2 is site 2.
        waitFor("site chosen") { a.selectedTelephelyId == site.toLong() }
    }

    private fun siteOf(box: String) = Backend.state.dobozok.first { it.egyediAzonosito == box }.telephelyId

    private fun save(box: String) {
        azon.setText(box)
        a.findViewById<View>(R.id.btnSave).performClick()
    }

    @Test
    fun sitesLoadAndTheBoxMoves() {
        open()
        assertEquals(listOf("Válasszon telephelyet", "Budapest központi raktár", "Debrecen raktár", "Győr raktár"),
            (0 until 4).map { spinner.adapter.getItem(it) })
        azon.setText("DOBOZ-0001")
        choose(2)
        // After a site is chosen, the id field has focus with all of "DOBOZ-0001" selected, which
        // is 10 characters, so the selection is 0 to 10.
        assertEquals(listOf(true, 0, 10), listOf(azon.hasFocus(), azon.selectionStart, azon.selectionEnd))
        save("DOBOZ-0001")
        waitFor("moved") { toast == "Sikeres átmozgatás." }
        // The field is cleared after a successful move; after the error below it keeps its text.
        assertEquals("", azon.text.toString())
        assertEquals(2L, siteOf("DOBOZ-0001"))
    }

    @Test
    fun standInWarningAndErrorAreShown() {
        open(site = 2)
        azon.setText("DOBOZ-0002")
        // The keyboard's done action submits the same way the save button does.
        azon.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("warning") { toast == "A doboz már ezen a telephelyen van: Debrecen raktár" }
        // The warning gives no vibration, while the error that follows does.
        assertFalse(errorFeedback)
        save("DOBOZ-9999")
        waitFor("error") { toast == "Ismeretlen doboz: DOBOZ-9999" }
        assertTrue(errorFeedback)
        assertEquals("DOBOZ-9999", azon.text.toString())
    }

    @Test
    fun missingSiteOrIdIsRefused() {
        open()
        save("DOBOZ-0001")
        // No wait is needed, because the refusal is shown before any network call.
        assertEquals("Nincs kiválasztott telephely.", toast)
        choose(3)
        save("  ")
        assertEquals("Add meg az egyedi azonosítót!", toast)
        // Neither refused save moved the box from site 1.
        assertEquals(1L, siteOf("DOBOZ-0001"))
    }

    @Test
    fun idCanBeScanned() {
        // The camera feature is declared so the screen has a camera available for scanning.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        open()
        azon.performClick()
        azon.performClick()
        val scan = shadowOf(a).nextStartedActivity
        assertEquals(CompactBarcodeScannerActivity::class.java.name, scan.component?.className)
        assertEquals("Azonosító beolvasása", scan.getStringExtra("field_name"))
        // Returns the result the scanner would send, keyed "barcode_result".
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("barcode_result", "DOBOZ-0003"))
        assertEquals("DOBOZ-0003", azon.text.toString())
        assertEquals("Vonalkód beolvasva: DOBOZ-0003", toast)
    }

    @Test
    fun withoutPermissionTheScreenCloses() {
        login(1001)
        val act = launch(BoxManagementActivity::class.java).get()
        assertEquals("Nincs jogosultság a dobozok kezeléséhez", toast)
        assertTrue(act.isFinishing)
        // Without the permission the layout is never set, so the id field does not exist.
        assertNull(act.findViewById<View>(R.id.etAzon))
    }
}
