/*
 * Bookings reply: success flag, raw and formatted date, rows, and a separate count.
 */
package com.brasaren.app.network

data class TimePortalBookingsResponse(
    val success: Boolean,
    val date: String,
    val date_formatted: String,
    val bookings: List<BookingRow>,
    val count: Int
)
