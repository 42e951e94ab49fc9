/*
 * Joins a base URL and a path, then fetches LeltarRow records through a lazily created
 * LeltarService.
 */
package com.brasaren.app.network

object LeltarRepository {
    private val service: LeltarService by lazy {
        ApiClient.retrofit.create(LeltarService::class.java)
    }

    /**
     * Lekéri a leltár listát teljes URL-ből.
     */
    suspend fun list(baseUrl: String, path: String): List<LeltarRow> {
        val base = baseUrl.trimEnd('/')
        val p = path.trimStart('/')
        val url = "$base/$p"
        val resp = service.list(url)
        // A reply with ok false comes back as an empty list.
        return if (resp.ok) resp.rows else emptyList()
    }
}
