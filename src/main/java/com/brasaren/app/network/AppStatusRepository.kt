/*
 * Calls the app-status endpoint and maps a non-2xx reply or an empty body to a disabled status
 * with a message. Exceptions from the call itself propagate.
 */
package com.brasaren.app.network

object AppStatusRepository {
    /**
     * Bound to whatever Retrofit instance exists when this object first loads.
     */
    private val service = ApiClient.retrofit.create(AppStatusService::class.java)

    suspend fun checkAppStatus(): AppStatusResponse {
        val response = service.getAppStatus()
        return if (response.isSuccessful) {
            response.body() ?: AppStatusResponse(
                enabled = false,
                message = "Hiba történt az alkalmazás állapotának ellenőrzésekor."
            )
        } else {
            AppStatusResponse(
                enabled = false,
                message = "Nem sikerült elérni a szervert."
            )
        }
    }
}
