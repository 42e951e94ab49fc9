package com.brasaren.app.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface KellekanyagService {

    @GET("api-proxy-simple.php?path=kellekanyagok")
    suspend fun getKellekanyagok(): Response<KellekanyagListResponse>

    @POST("api-proxy-simple.php?path=kellekanyagok/leltar")
    suspend fun ujLeltar(@Body request: UjLeltarRequest): Response<UjLeltarResponse>
}
