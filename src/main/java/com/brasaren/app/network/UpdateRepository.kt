package com.brasaren.app.network

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Repository for app update operations
 */
object UpdateRepository {
    private val service: UpdateService by lazy {
        ApiClient.retrofit.create(UpdateService::class.java)
    }

    /**
     * Check for latest app update
     * @param baseUrl The base URL
     * @param latestPath The endpoint path
     * @return LatestResponse from the server, or null if the check failed
     */
    suspend fun checkLatest(
        baseUrl: String,
        latestPath: String
    ): LatestResponse? {
        return try {
            val url = "${baseUrl.trimEnd('/')}/${latestPath.trimStart('/')}"
            Log.d("UpdateRepository", "Checking for updates at: $url")
            val response = service.latest(url)
            
            Log.d("UpdateRepository", "Update check result: ok=${response.ok}, exists=${response.exists}, versionName=${response.versionName}, versionCode=${response.versionCode}")
            
            response
        } catch (e: Exception) {
            Log.e("UpdateRepository", "Failed to check for updates: ${e.message}", e)
            null
        }
    }

    /**
     * Download APK file
     * @param url The URL to download from
     * @return Response with ResponseBody
     */
    suspend fun downloadApk(url: String): Response<ResponseBody> = service.download(url)
}
