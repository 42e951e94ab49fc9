/*
 * One booking record from the API. The snake_case property names match the JSON keys, and the
 * nullable fields may be missing from the payload.
 */
package com.brasaren.app.network

data class BookingRow(
    val id: Long,
    val company: String?,
    val contact_name: String?,
    val contact_phone: String?,
    val arrival_time: String?,
    val departure_time: String?,
    val gate_number: String?,
    val pallet_count: Int?,
    val purpose: String?,
    val purpose_details: String?,
    val license_plate: String?,
    val status: String,
    val status_label: String,
    val notes: String?,
    val time_slot: TimeSlotInfo
)
