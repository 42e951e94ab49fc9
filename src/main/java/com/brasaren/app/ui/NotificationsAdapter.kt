/*
 * RecyclerView adapter for NotificationDto items. submit() replaces the list and rebinds all rows.
 * Each row shows title, message, date and priority. A close button appears only on closable items
 * and hands the item to the onClose callback. The adapter never removes an item itself, so a
 * closed notification leaves the list only when the caller submits a new list.
 */
package com.brasaren.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.app.databinding.ItemNotificationBinding
import com.brasaren.app.network.NotificationDto

class NotificationsAdapter(private val onClose: (NotificationDto) -> Unit) :
    RecyclerView.Adapter<NotificationsAdapter.VH>() {

    private var items: List<NotificationDto> = emptyList()

    fun submit(list: List<NotificationDto>) {
        items = list
        notifyDataSetChanged()
    }

    class VH(val b: ItemNotificationBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val n = items[position]
        val b = holder.b
        /**
         * A null or blank title falls back to a fixed default text.
         */
        b.tvTitle.text = n.title?.takeIf { it.isNotBlank() } ?: "Értesítés"
        b.tvMessage.text = n.message
        b.tvDate.text = n.created_at
        b.tvPriority.text = n.priority
        /**
         * A missing or blank priority is hidden rather than shown as an empty label.
         */
        b.tvPriority.visibility = if (n.priority.isNullOrBlank()) View.GONE else View.VISIBLE
        b.btnClose.visibility = if (n.is_closable) View.VISIBLE else View.GONE
        /**
         * The listener is set on every row, but it can only be tapped where is_closable made the
         * button visible.
         */
        b.btnClose.setOnClickListener { onClose(n) }
    }

    override fun getItemCount() = items.size
}
