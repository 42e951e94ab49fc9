/*
 * Formats a per-leltar URL from a base and a path template, then calls LeltarItemsService through
 * a lazily created Retrofit proxy to load, upsert or check rows.
 */
package com.brasaren.app.network

import java.net.URLEncoder

object LeltarItemsRepository {
    private val svc by lazy { ApiClient.retrofit.create(LeltarItemsService::class.java) }

    suspend fun load(base: String, pathFmt: String, leltarId: Long): LeltarItemsResponse {
        // pathFmt needs one specifier that takes a Long, e.g. base "h/", pathFmt "/x/%d" and id 5
        // give "h/x/5".
        val url = base.trimEnd('/') + "/" + pathFmt.trimStart('/').format(leltarId)
        return svc.items(url)
    }

    suspend fun upsert(base: String, pathFmt: String, leltarId: Long, req: UpsertItemRequest): BasicOkResponse {
        val url = base.trimEnd('/') + "/" + pathFmt.trimStart('/').format(leltarId)
        return svc.upsert(url, req)
    }

    suspend fun check(base: String, pathFmt: String, leltarId: Long, helykod: String?, cikkszam: String): CheckItemResponse {
        val urlBase = base.trimEnd('/') + "/" + pathFmt.trimStart('/').format(leltarId)
        // állítsunk össze query paramokat
        val qp = mutableListOf("cikkszam=${URLEncoder.encode(cikkszam, "UTF-8")}")
        // A null or blank helykod is left out.
        if (!helykod.isNullOrBlank()) qp += "helykod=${URLEncoder.encode(helykod, "UTF-8")}"
        // Joins with & if the formatted path already has a query string, otherwise starts one with
        // ?.
        val url = if (urlBase.contains("?")) "$urlBase&${qp.joinToString("&")}" else "$urlBase?${qp.joinToString("&")}"
        return svc.check(url)
    }
}
