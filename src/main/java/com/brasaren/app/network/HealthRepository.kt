/*
 * Checks backend health through its own Retrofit client with short timeouts, separate from the
 * shared API client, and reduces every outcome to a Boolean.
 */
package com.brasaren.app.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HealthRepository {
    /**
     * Built lazily on the first check; the 15-second call timeout caps the whole request, connect
     * and read included.
     */
    private val service: HealthService by lazy {
        Retrofit.Builder()
            .baseUrl(com.brasaren.app.BuildConfig.BASE_URL)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .callTimeout(15, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HealthService::class.java)
    }

    /**
     * Any network, HTTP or parsing failure yields false, so false cannot tell an unreachable
     * server from an unhealthy one.
     */
    suspend fun checkApiHealth(): Boolean {
        return try {
            val response = service.checkHealth()
            response.ok
        } catch (e: Exception) {
            false
        }
    }
}
