/*
 * Suspend Retrofit calls that take their whole address per call through @Url: a GET yielding
 * TelephelyListResponse and a JSON POST of ReassignRequest.
 */
package com.brasaren.app.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface BoxService {

    @GET
    suspend fun telephelyek(@Url url: String): TelephelyListResponse

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST
    suspend fun reassign(
        @Url url: String,
        @Body body: ReassignRequest
    ): ReassignResponse
}
