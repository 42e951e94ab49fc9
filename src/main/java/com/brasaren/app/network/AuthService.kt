/*
 * Login and logout calls sent to caller-supplied URLs, since @Url overrides the base URL. Login is
 * sent either as a JSON body or as identifier and password form fields.
 */
package com.brasaren.app.network

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthService {
    @POST
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun login(@Url url: String, @Body body: LoginRequest): LoginResponse

    @POST
    @FormUrlEncoded
    @Headers("Accept: application/json")
    suspend fun loginForm(
        @Url url: String,
        @Field("identifier") identifier: String,
        @Field("password") password: String
    ): LoginResponse

    /**
     * The reply body is parsed into an untyped value.
     */
    @POST
    @Headers("Accept: application/json")
    suspend fun logout(@Url url: String): Any
}
