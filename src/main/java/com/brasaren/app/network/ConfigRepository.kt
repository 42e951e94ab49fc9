/*
 * Fetches the app config through a lazily built Retrofit service of its own, turning any exception
 * into a null result.
 */
package com.brasaren.app.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ConfigRepository {

    private val service: ConfigService by lazy {
        Retrofit.Builder()
            // Itt a baseUrl a root domainre mutat, az útvonal pedig /api/app/config
            .baseUrl(com.brasaren.app.BuildConfig.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ConfigService::class.java)
    }

    /**
     * Null covers every failure, whether network, HTTP error status or unparsable JSON, so callers
     * cannot tell which one occurred.
     */
    suspend fun fetchAppConfig(): AppConfigResponse? {
        return try {
            service.getAppConfig()
        } catch (e: Exception) {
            null
        }
    }
}
