package com.brasaren.app.network

import retrofit2.http.GET

// ---- Retrofit Service ----
// Ez a végpont adja vissza az app config-ot
interface ConfigService {
    @GET("api/app/config")
    suspend fun getAppConfig(): AppConfigResponse
}
