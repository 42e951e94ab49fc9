/*
 * Declares suspending Retrofit calls to fetch, upsert and check Leltar items; every call takes its
 * full request address from the caller.
 */
package com.brasaren.app.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LeltarItemsService {
    @GET
    suspend fun items(@Url url: String): LeltarItemsResponse

    @POST
    suspend fun upsert(@Url url: String, @Body body: UpsertItemRequest): BasicOkResponse

    @GET
    suspend fun check(@Url url: String): CheckItemResponse
}
