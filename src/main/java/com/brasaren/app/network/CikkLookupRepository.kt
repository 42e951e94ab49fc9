package com.brasaren.app.network

import java.net.URLEncoder

/**
 * Lookup hívás.
 */
object CikkLookupRepository {
    private val svc: CikkLookupService by lazy { ApiClient.retrofit.create(CikkLookupService::class.java) }

    /**
     * @param base baseUrl
     * @param pathFmt endpointFormat (a %s helyére kerül a kódolt scan kód)
     * @param code scan kód
     */
    suspend fun lookup(base: String, pathFmt: String, code: String): CikkLookupResponse {
        val baseUrl = base.trimEnd('/')
        val path = pathFmt.trimStart('/')
        val finalPath = String.format(path, URLEncoder.encode(code, Charsets.UTF_8.name()))
        val url = "$baseUrl/$finalPath"
        return svc.lookup(url)
    }
}
