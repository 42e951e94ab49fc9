/*
 * Booking status update result; every field except success may be null.
 */
package com.brasaren.app.network

data class UpdateBookingStatusResponse(
    val success: Boolean,
    val message: String?,
    val booking: BookingStatusUpdate?,
    val error: String?
)
