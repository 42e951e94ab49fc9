/*
 * Tests the supplies screen against the backend's seeded list. Rows show name, status text, last
 * count and a colour chosen by the backend, pull-to-refresh reloads the list, and the dialog
 * behind the floating button records a count. The test logs in with the screen's access string and
 * waits for the three seeded rows. It reads saved counts straight from Backend.state, so it checks
 * what the server stored and not only what the screen shows.
 */
package com.brasaren.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.stubs.Backend
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SupplyInventoryTest : AppTest() {
    private lateinit var a: SupplyInventoryActivity
    /**
     * Looked up on each use because a is assigned only in open().
     */
    private val list get() = a.findViewById<RecyclerView>(R.id.list)
    private val toast get() = ShadowToast.getTextOfLatestToast()

    private fun open() {
        login(1001, "android.supply_inventory.access")
        a = launch(SupplyInventoryActivity::class.java).get()
        waitFor("supplies") { list.childCount == 3 }
    }

    private fun line(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

    private fun newCount(): AlertDialog {
        a.findViewById<View>(R.id.fabUjLeltar).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun <T : View> AlertDialog.v(id: Int): T = findViewById(id)!!

    private fun last(id: Long) = Backend.state.kellekanyagok.first { it.id == id }.utolsoLeltar

    @Test
    fun listShowsSuppliesWithStatusAndLastCountRefreshesAndShowsEmptyText() {
        open()
        // The colours follow the backend's status: grey with no count yet, red below the minimum,
        // green otherwise.
        assertEquals(listOf("Nyomtatópapír A4", "Címke tekercs 100x150", "Nyújtófólia kézi"), (0..2).map { line(it, R.id.tvMegnevezes) })
        assertEquals(listOf("Nincs leltár", "Minimum alatt", "Rendben"), (0..2).map { line(it, R.id.tvAllapot) })
        assertEquals(listOf("Még nem volt leltár", "Utolsó leltár: 5 tekercs · 2026-12-01 09:30 · Teszt Elek",
            "Utolsó leltár: 12.5 tekercs · 2026-12-05 14:10 · Olvasó Olga"), (0..2).map { line(it, R.id.tvUtolsoLeltar) })
        assertEquals(listOf("#9E9E9E", "#F44336", "#4CAF50").map(Color::parseColor),
            (0..2).map { (list.getChildAt(it).findViewById<View>(R.id.statusIndicator).background as ColorDrawable).color })
        // After the server's list is emptied, a pull to refresh must hide the list and show the
        // empty text.
        Backend.state.kellekanyagok.clear()
        pullRefresh(a.findViewById(R.id.swipeRefresh))
        waitFor("empty text") { a.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun newCountIsRecordedAndShownAsLastCount() {
        open()
        val d = newCount()
        val unit = d.v<TextView>(R.id.tvMennyisegiEgyseg)
        assertEquals("csomag", unit.text.toString())
        // Choosing the second supply updates the unit label through a listener, hence the wait.
        d.v<Spinner>(R.id.spinnerKellekanyag).setSelection(1)
        waitFor("unit") { unit.text.toString() == "tekercs" }
        // A comma decimal is accepted: "25,5" is saved as 25.5 and shown as "25.5".
        d.v<EditText>(R.id.etMennyiseg).setText("25,5")
        d.v<EditText>(R.id.etMegjegyzes).setText("Új szállítmány")
        d.v<View>(R.id.btnRogzit).performClick()
        waitFor("recorded") { !d.isShowing && list.childCount == 3 && line(1, R.id.tvUtolsoLeltar).startsWith("Utolsó leltár: 25.5 tekercs · ") }
        // The second row, the supply with id 2, changes from "Minimum alatt" to "Rendben" because
        // the new count is not below its minimum.
        assertEquals("Rendben", line(1, R.id.tvAllapot))
        assertEquals("Leltár rögzítve", toast)
        val saved = last(2)!!
        assertEquals(listOf(25.5, "Teszt Elek", "Új szállítmány"), listOf(saved.mennyiseg, saved.felhasznalo, saved.megjegyzes))
    }

    @Test
    fun dialogRefusesEmptyQuantityShowsStandInErrorsAndCancels() {
        open()
        val d = newCount()
        val qty = d.v<EditText>(R.id.etMennyiseg)
        d.v<View>(R.id.btnRogzit).performClick()
        // This message differs from the backend's missing-quantity text, so the dialog makes this
        // check before any request; toast and field error appear at once.
        assertEquals("Add meg a mennyiséget", toast)
        assertEquals("Add meg a mennyiséget", qty.error?.toString())
        qty.setText("-3")
        d.v<View>(R.id.btnRogzit).performClick()
        // The backend refuses a negative quantity with a 422 that carries this message. The test
        // waits for the toast, then finds the dialog still open and nothing stored.
        waitFor("validation error") { toast.contains("A mennyiség nem lehet negatív") }
        assertEquals("A mennyiség nem lehet negatív", toast)
        assertTrue(d.isShowing)
        assertNull(last(1))
        d.v<View>(R.id.btnMegse).performClick()
        assertTrue(!d.isShowing)
    }
}
