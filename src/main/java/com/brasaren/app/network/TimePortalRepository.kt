package com.brasaren.app.network

/**
 * Repository for Time Portal API operations
 */
object TimePortalRepository {
    private val service: TimePortalService by lazy {
        ApiClient.retrofit.create(TimePortalService::class.java)
    }

    /**
     * Get the bookings for a date
     * @param date Optional date. If null, the server's default (today) is used.
     * @return TimePortalBookingsResponse containing bookings for the specified date
     */
    suspend fun getTodayBookings(date: String? = null): TimePortalBookingsResponse {
        return service.todayBookings(date)
    }

    /**
     * Update booking status
     * @param bookingId The booking ID to update
     * @param status The new status
     * @return UpdateBookingStatusResponse containing success status and updated booking details
     */
    suspend fun updateBookingStatus(bookingId: Long, status: String): UpdateBookingStatusResponse {
        val url = "${com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/')}/${String.format(com.brasaren.app.BuildConfig.API_TIMEPORTAL_BOOKING_STATUS, bookingId)}"
        val payload = UpdateBookingStatusRequest(status = status)
        return service.updateBookingStatus(url, payload)
    }
}
