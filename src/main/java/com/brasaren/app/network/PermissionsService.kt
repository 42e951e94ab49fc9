package com.brasaren.app.network

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * NOTE: These services accept an absolute URL via @Url.
 */
interface PermissionsService {
    // Structured response, e.g. { ok: true, permissions: [...] }
    @GET
    suspend fun getPermissions(@Url url: String): PermissionsResponse

    // Bare array response
    @GET
    suspend fun getPermissionsArray(@Url url: String): List<String>
}
