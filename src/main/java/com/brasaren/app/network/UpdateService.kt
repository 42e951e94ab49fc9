/*
 * Both GETs take full URLs; latest parses a LatestResponse, download returns the raw body.
 */
package com.brasaren.app.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit service for app update endpoints
 */
interface UpdateService {
    @GET
    suspend fun latest(@Url url: String): LatestResponse
    
    /**
     * Streaming leaves the body unbuffered, so callers must read and close it.
     */
    @GET
    @Streaming
    suspend fun download(@Url url: String): Response<ResponseBody>
}
