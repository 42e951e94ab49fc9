package com.brasaren.app.network

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit: tetszőleges path-et hívunk @Url-lel, hogy az endpointFormat rugalmas legyen.
 */
interface CikkLookupService {
    @GET
    suspend fun lookup(@Url url: String): CikkLookupResponse
}
