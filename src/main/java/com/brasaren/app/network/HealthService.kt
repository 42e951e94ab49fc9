/*
 * Retrofit interface issuing GET api/health relative to the configured base URL.
 */
package com.brasaren.app.network

import retrofit2.http.GET

interface HealthService {
    @GET("api/health")
    suspend fun checkHealth(): HealthResponse
}
