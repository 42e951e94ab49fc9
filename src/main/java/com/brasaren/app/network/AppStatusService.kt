/*
 * Returns the raw Response so callers can check HTTP success themselves.
 */
package com.brasaren.app.network

import retrofit2.Response
import retrofit2.http.GET

interface AppStatusService {
    @GET("app-status.php")
    suspend fun getAppStatus(): Response<AppStatusResponse>
}
