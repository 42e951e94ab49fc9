/*
 * Registers, unregisters and refreshes this device's push token on the backend by posting
 * hand-built JSON. Each public method fills a JSONObject with snake_case keys and hands it to
 * postJson. postJson sends it through the shared ApiClient call factory on the IO dispatcher and
 * reduces the reply to its ok flag. registerAfterLogin first fetches the Firebase messaging token,
 * then delegates to register.
 */
package com.brasaren.app.network

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object DeviceTokenRepository {
    /**
     * Runs on Dispatchers.IO because execute() blocks the calling thread. Success is read only
     * from the ok field of the reply body, not from the HTTP status code, and any failure,
     * including a non-JSON body, ends in false.
     */
    private suspend fun postJson(path: String, json: JSONObject): Boolean = withContext(Dispatchers.IO) {
        try {
            // URL építése: alap URL + path (egy perjellel)
            val baseUrl = com.brasaren.app.BuildConfig.BASE_URL
            // Exactly one slash joins base and path: a base ending in /api plus device/register
            // gives /api/device/register, whether or not the base had a trailing slash.
            val urlString = if (baseUrl.endsWith("/")) {
                baseUrl + path
            } else {
                "$baseUrl/$path"
            }
            Log.d("DeviceToken", "POST URL: $urlString")
            
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val requestBody = json.toString().toRequestBody(mediaType)
            
            val request = Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build()
            
            val response = ApiClient.retrofit.callFactory().newCall(request).execute()
            // A missing body falls back to an empty object, so optBoolean below yields false.
            val body = response.body?.string() ?: "{}"
            Log.d("DeviceToken", "Response code: ${response.code}, body: $body")
            
            val json = JSONObject(body)
            json.optBoolean("ok", false)
        } catch (e: Exception) {
            Log.e("DeviceToken", "Hiba a postJson() során: ${e.message}", e)
            false
        }
    }

    suspend fun register(
        token: String,
        platform: String = "android",
        deviceId: String? = null,
        appVersion: String? = null,
        deviceModel: String? = null,
        osVersion: String? = null,
        locale: String? = null
    ): Boolean {
        // Only the first 30 characters of the token reach the log.
        Log.d("DeviceToken", "register() hívása - token: ${token.take(30)}..., platform: $platform, version: $appVersion")
        return try {
            val json = JSONObject()
            json.put("token", token)
            json.put("platform", platform)
            // Null optional fields are left out of the payload rather than sent as JSON null.
            deviceId?.let { json.put("device_id", it) }
            appVersion?.let { json.put("app_version", it) }
            deviceModel?.let { json.put("device_model", it) }
            osVersion?.let { json.put("os_version", it) }
            locale?.let { json.put("locale", it) }
            
            Log.d("DeviceToken", "API hívás: ${com.brasaren.app.BuildConfig.API_DEVICE_TOKEN_REGISTER}")
            val result = postJson(com.brasaren.app.BuildConfig.API_DEVICE_TOKEN_REGISTER, json)
            Log.d("DeviceToken", "API válasz: ok=$result")
            result
        } catch (e: Exception) {
            Log.e("DeviceToken", "Hiba a register() során: ${e.message}", e)
            false
        }
    }

    /**
     * Needs no catch of its own, since postJson already turns every exception into false.
     */
    suspend fun unregister(token: String): Boolean {
        val json = JSONObject()
        json.put("token", token)
        return postJson(com.brasaren.app.BuildConfig.API_DEVICE_TOKEN_UNREGISTER, json)
    }

    suspend fun touch(token: String, appVersion: String? = null): Boolean {
        val json = JSONObject()
        json.put("token", token)
        appVersion?.let { json.put("app_version", it) }
        return postJson(com.brasaren.app.BuildConfig.API_DEVICE_TOKEN_TOUCH, json)
    }

    suspend fun registerAfterLogin(appVersion: String? = null): Boolean {
        Log.d("DeviceToken", "registerAfterLogin() hívása...")
        return try {
            // await() suspends until the Firebase task finishes; a failed task throws here and is
            // caught below as false.
            val token = FirebaseMessaging.getInstance().token.await()
            Log.d("DeviceToken", "FCM token megszerzése: ${token?.take(30)}...")
            if (token == null) {
                Log.w("DeviceToken", "FCM token null!")
                return false
            }
            // App verzió beállítása
            val version = appVersion ?: com.brasaren.app.BuildConfig.VERSION_NAME
            val result = register(
                token = token,
                platform = "android",
                appVersion = version
            )
            Log.d("DeviceToken", "Token regisztráció eredménye: $result")
            result
        } catch (e: Exception) {
            Log.e("DeviceToken", "Hiba a token regisztráció során: ${e.message}", e)
            false
        }
    }
}
