/*
 * Retrofit interface that posts any body to the base URL's own directory and reads back an ok
 * flag; the request classes mirror the JSON keys DeviceTokenRepository builds by hand.
 */
package com.brasaren.app.network

import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceTokenService {

    @POST("./")
    suspend fun post(@Body body: Any): SimpleResponse

    data class RegisterRequest(
        val token: String,
        val platform: String = "android",
        val device_id: String? = null,
        val app_version: String? = null,
        val device_model: String? = null,
        val os_version: String? = null,
        val locale: String? = null
    )

    data class SimpleRequest(val token: String)
    data class SimpleResponse(val ok: Boolean)
}
