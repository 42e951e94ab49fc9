package com.brasaren.app.network

import com.brasaren.app.BuildConfig
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service for Time Portal endpoints
 */
interface TimePortalService {
    /**
     * Get the bookings for a date
     * @param date Optional date. If not provided, the server's default (today) is used.
     * @return The bookings response
     */
    @GET(BuildConfig.API_TIMEPORTAL_BOOKINGS_TODAY)
    suspend fun todayBookings(@Query("date") date: String? = null): TimePortalBookingsResponse

    /**
     * Update booking status
     * @param url The full URL of the status endpoint for the booking
     * @param request The request body containing the new status
     * @return Response with updated booking details
     */
    @POST
    suspend fun updateBookingStatus(
        @Url url: String,
        @Body request: UpdateBookingStatusRequest
    ): UpdateBookingStatusResponse
}
