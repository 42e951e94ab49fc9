package com.brasaren.app.network

data class BookingStatusUpdate(
    val id: Long,
    val status: String,         // belső kód (pl. VISSZAERKEZETT)
    val status_label: String    // front címke (pl. "Visszaérkezett")
)
