/*
 * Shows BookingRow items as item_timeportal_booking rows in a RecyclerView and passes row taps to
 * the onBookingClick callback given to the adapter. submitList replaces the whole list with a copy
 * and redraws everything, while removeBooking drops one entry by id and notifies only that
 * position. Each ViewHolder receives the callback at creation and, in bind, fills the texts and
 * shows or hides optional sections depending on which fields are non-blank.
 */
package com.brasaren.app

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brasaren.app.network.BookingRow

/**
 * RecyclerView Adapter a foglalási listához
 */
class BookingsAdapter(
    private val onBookingClick: (BookingRow) -> Unit
) : RecyclerView.Adapter<BookingsAdapter.BookingViewHolder>() {

    /**
     * The adapter keeps its own mutable copy so removeBooking can delete entries without changing
     * the list the caller submitted.
     */
    private var bookings: MutableList<BookingRow> = mutableListOf()

    fun submitList(newBookings: List<BookingRow>) {
        bookings = newBookings.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when no booking has this id; with duplicate ids the first match wins.
     */
    fun getBookingPosition(bookingId: Long): Int {
        return bookings.indexOfFirst { it.id == bookingId }
    }

    fun removeBooking(bookingId: Long) {
        // An unknown id leaves the list unchanged. The item is removed before notifyItemRemoved so
        // the adapter's count already matches when the view animates.
        val position = bookings.indexOfFirst { it.id == bookingId }
        if (position != -1) {
            bookings.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_timeportal_booking, parent, false)
        return BookingViewHolder(view, onBookingClick)
    }

    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {
        holder.bind(bookings[position])
    }

    override fun getItemCount(): Int = bookings.size

    class BookingViewHolder(
        itemView: View,
        private val onBookingClick: (BookingRow) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val companyText: TextView = itemView.findViewById(R.id.companyText)
        private val statusBadge: TextView = itemView.findViewById(R.id.statusBadge)
        private val timeText: TextView = itemView.findViewById(R.id.timeText)
        private val gateText: TextView = itemView.findViewById(R.id.gateText)
        private val palletText: TextView = itemView.findViewById(R.id.palletText)
        private val gateInfoLayout: View = itemView.findViewById(R.id.gateInfoLayout)
        private val contactLayout: View = itemView.findViewById(R.id.contactLayout)
        private val contactNameText: TextView = itemView.findViewById(R.id.contactNameText)
        private val contactPhoneText: TextView = itemView.findViewById(R.id.contactPhoneText)
        private val licensePlateText: TextView = itemView.findViewById(R.id.licensePlateText)
        private val purposeDetailsText: TextView = itemView.findViewById(R.id.purposeDetailsText)
        private val notesText: TextView = itemView.findViewById(R.id.notesText)

        fun bind(booking: BookingRow) {
            // The listener is set on every bind so a recycled row reports the booking it currently
            // shows.
            itemView.setOnClickListener {
                onBookingClick(booking)
            }

            // Cég
            companyText.text = booking.company ?: "Ismeretlen cég"

            // Státusz badge
            statusBadge.text = booking.status_label
            // Each known status code gets a fixed colour; any other or unexpected value falls to
            // the grey else branch.
            statusBadge.setBackgroundColor(
                when (booking.status) {
                    "pending" -> Color.parseColor("#FF9800")     // Narancssárga - várakozik
                    "confirmed" -> Color.parseColor("#4CAF50")  // Zöld - jóvá
                    "cancelled" -> Color.parseColor("#F44336")  // Piros - visszamondva
                    "completed" -> Color.parseColor("#9E9E9E")  // Szürke - befejezett
                    "in_progress" -> Color.parseColor("#2196F3") // Kék - folyamatban
                    "no_show" -> Color.parseColor("#E91E63")    // Rózsaszín - nem jelent meg
                    else -> Color.parseColor("#757575")
                }
            )

            // Időpont - arrival_time és departure_time alapján, különben a time slot
            val startTime = booking.arrival_time ?: booking.time_slot.start_time
            // Start and end fall back independently, e.g. arrival "08:10" with no departure and
            // slot end "09:00" shows "08:10 - 09:00".
            val endTime = booking.departure_time ?: booking.time_slot.end_time
            timeText.text = "$startTime - $endTime"

            // Kapu és raklap számok
            val hasGateOrPallet = booking.gate_number?.isNotBlank() == true || booking.pallet_count != null
            // The section appears if either value exists, e.g. gate null and pallet_count 0 shows
            // only the pallet line, since 0 is not null.
            gateInfoLayout.visibility = if (hasGateOrPallet) View.VISIBLE else View.GONE

            if (hasGateOrPallet) {
                gateText.text = "🚪 Kapu: ${booking.gate_number ?: "-"}"
                // A blank gate still gets a text, but the line is hidden, so only non-blank gate
                // numbers are seen.
                gateText.visibility = if (booking.gate_number?.isNotBlank() == true) View.VISIBLE else View.GONE

                palletText.text = "📦 Raklap: ${booking.pallet_count ?: "-"}"
                palletText.visibility = if (booking.pallet_count != null) View.VISIBLE else View.GONE
            }

            // Kapcsolattartó
            val hasContact = booking.contact_name?.isNotBlank() == true || booking.contact_phone?.isNotBlank() == true
            // Shown when either name or phone is non-blank; inside, each line is hidden on its
            // own.
            contactLayout.visibility = if (hasContact) View.VISIBLE else View.GONE

            if (hasContact) {
                // The template would print null for a missing name, but the visibility set next
                // hides the line in that case.
                contactNameText.text = "👤 ${booking.contact_name}"
                contactNameText.visibility = if (booking.contact_name?.isNotBlank() == true) View.VISIBLE else View.GONE

                contactPhoneText.text = "📞 ${booking.contact_phone}"
                contactPhoneText.visibility = if (booking.contact_phone?.isNotBlank() == true) View.VISIBLE else View.GONE
            }

            // Rendszám
            licensePlateText.visibility = if (booking.license_plate?.isNotBlank() == true) View.VISIBLE else View.GONE
            // Visibility is reset on every bind, but the text is only rewritten when shown, so a
            // hidden view may keep an older booking's text.
            if (booking.license_plate?.isNotBlank() == true) {
                licensePlateText.text = "🚗 Rendszám: ${booking.license_plate}"
            }

            // Bizonylat
            purposeDetailsText.visibility = if (booking.purpose_details?.isNotBlank() == true) View.VISIBLE else View.GONE
            if (booking.purpose_details?.isNotBlank() == true) {
                // Same show-and-fill pattern as the plate line: the text is set only for non-blank
                // details.
                purposeDetailsText.text = "📋 Bizonylat: ${booking.purpose_details}"
            }

            // Megjegyzés
            notesText.visibility = if (booking.notes?.isNotBlank() == true) View.VISIBLE else View.GONE
            if (booking.notes?.isNotBlank() == true) {
                // Notes follow the same pattern and are the last optional line of the row.
                notesText.text = "💬 ${booking.notes}"
            }
        }
    }
}
