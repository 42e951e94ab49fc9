/*
 * Builds and caches one Retrofit instance. Its OkHttp client adds a JSON Accept header and a
 * versioned User-Agent to every request, plus a Bearer Authorization header whenever a stored
 * token exists. The instance is created lazily on the first read of retrofit. updateTimeouts
 * stores new second values and rebuilds the instance at once. Services already created from the
 * previous instance keep its old client and timeouts.
 */
package com.brasaren.app.network

import com.brasaren.app.Auth
import com.brasaren.app.BuildConfig
import com.brasaren.app.BrasarenApp
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Null until retrofit is first read; updateTimeouts replaces it wholesale.
     */
    private var _retrofit: Retrofit? = null

    /**
     * Debug builds log only request and response lines, and release builds log nothing.
     */
    private val logging = HttpLoggingInterceptor().apply {
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BASIC
                else HttpLoggingInterceptor.Level.NONE
    }

    /**
     * These values, in seconds, are read only when a client is built, so changing them takes
     * effect through updateTimeouts alone.
     */
    private var connectTimeoutSeconds: Long = 20
    private var readTimeoutSeconds: Long = 30
    private var writeTimeoutSeconds: Long = 30
    private var callTimeoutSeconds: Long = 60

    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
            .callTimeout(callTimeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val original = chain.request()
                // The token is read on every request, so a login or logout applies without
                // rebuilding the client.
                val token = Auth.getApiToken(BrasarenApp.getInstance())
                val builder = original.newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "BrasarenAndroid/${BuildConfig.VERSION_NAME} (Android)")
                // A blank token sends the request with no Authorization header.
                if (token.isNotBlank()) {
                    builder.addHeader("Authorization", "Bearer $token")
                }
                val req = builder.build()
                chain.proceed(req)
            }
            .addInterceptor(logging)
            .build()
    }

    val retrofit: Retrofit
        get() {
            if (_retrofit == null) {
                _retrofit = Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return _retrofit!!
        }

    /**
     * Whole seconds, widened to Long; in OkHttp a zero disables that timeout.
     */
    fun updateTimeouts(connect: Int, read: Int, write: Int, call: Int) {
        connectTimeoutSeconds = connect.toLong()
        readTimeoutSeconds = read.toLong()
        writeTimeoutSeconds = write.toLong()
        callTimeoutSeconds = call.toLong()
        // Recreate retrofit with new timeouts
        _retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
