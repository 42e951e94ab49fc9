/*
 * Single suspending GET that LeltarRepository calls with the joined list URL.
 */
package com.brasaren.app.network

import retrofit2.http.GET
import retrofit2.http.Url

interface LeltarService {
    @GET
    suspend fun list(@Url url: String): LeltarListResponse
}
