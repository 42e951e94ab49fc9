package com.brasaren.app.network

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * NOTE: These services accept an absolute URL via @Url.
 */
interface ProfileService {
    @GET
    suspend fun me(@Url url: String): ProfileDto

    /**
     * Returns the raw JSON object as a map, and its values may be null.
     */
    @GET
    suspend fun health(@Url url: String): Map<String, Any?>
}
