/*
 * Retrofit interface with two suspend calls, both wrapped in Response so callers see the HTTP
 * status; endpoint paths come from BuildConfig constants.
 */
package com.brasaren.app.network

import com.brasaren.app.BuildConfig
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface KellekanyagService {

    @GET(BuildConfig.API_KELLEKANYAG_LIST)
    suspend fun getKellekanyagok(): Response<KellekanyagListResponse>

    @POST(BuildConfig.API_KELLEKANYAG_LELTAR)
    suspend fun ujLeltar(@Body request: UjLeltarRequest): Response<UjLeltarResponse>
}
