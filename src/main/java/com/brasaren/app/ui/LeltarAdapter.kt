/*
 * RecyclerView adapter for LeltarRow entries. submit() swaps in a new list and rebinds everything.
 * Each bind writes a title, a subtitle and an optional note, and routes row taps to the onClick
 * callback given at construction.
 */
package com.brasaren.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.app.databinding.ItemLeltarBinding
import com.brasaren.app.network.LeltarRow

class LeltarAdapter(private val onClick: (LeltarRow) -> Unit) :
    RecyclerView.Adapter<LeltarAdapter.VH>() {

    private var rows: List<LeltarRow> = emptyList()

    fun submit(rows: List<LeltarRow>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    class VH(val b: ItemLeltarBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemLeltarBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = rows[position]
        val b = holder.b
        /**
         * A blank or null date is dropped, so row 12 shows "#12" alone, or "#12 · " followed by
         * the date when there is one.
         */
        b.tvTitle.text = listOfNotNull("#${r.id}", r.datum?.takeIf { it.isNotBlank() }).joinToString(" · ")
        /**
         * Nulls are dropped first and blanks are filtered next, while the percentage is always
         * present; with ceg null, raktar "R1", a blank label and haladas 40 the result is "R1 ·
         * 40%".
         */
        b.tvSubtitle.text = listOfNotNull(r.ceg, r.raktar, r.allapot_label, "${r.haladas}%")
            .filter { it.isNotBlank() }.joinToString(" · ")
        b.tvNote.text = r.megjegyzes
        /**
         * A missing or blank note is hidden so it leaves no empty line.
         */
        b.tvNote.visibility = if (r.megjegyzes.isNullOrBlank()) View.GONE else View.VISIBLE
        /**
         * Holders are reused, so the listener is reset on each bind to pass the row now at this
         * position.
         */
        b.root.setOnClickListener { onClick(r) }
    }

    override fun getItemCount() = rows.size
}
