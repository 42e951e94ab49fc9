package com.brasaren.app.network

/**
 * Time slot information
 */
data class TimeSlotInfo(
    val id: Long,
    val start_time: String,
    val end_time: String,
    val date: String
)
