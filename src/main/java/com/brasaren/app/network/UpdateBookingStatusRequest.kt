package com.brasaren.app.network

/**
 * Request model for updating booking status
 */
data class UpdateBookingStatusRequest(
    val status: String
)
