package com.brasaren.app.network

/**
 * Főszolgáltatás.
 * A paraméterként kapott BACKEND BASE URL-ből számolja a végpontot.
 */
object NotificationsService {
    private val svc by lazy { ApiClient.retrofit.create(NotificationsServiceApi::class.java) }

    private fun buildUrl(baseUrl: String, path: String): String {
        // Ha a path már teljes URL, visszaadjuk változatlanul
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        // Egyébként simán összefűzzük a BASE-el
        return baseUrl + path.trimStart('/')
    }

    suspend fun list(
        baseUrl: String,
        path: String,
        page: Int? = null,
        per: Int? = null,
        status: String? = null,
        priority: String? = null
    ) = svc.list(buildUrl(baseUrl, path), page, per, status, priority)

    suspend fun unreadCount(baseUrl: String, path: String) =
        svc.unreadCount(buildUrl(baseUrl, path))

    /** Lezárás. Ha a path-ban %d van, itt id-t formázunk bele. */
    suspend fun close(baseUrl: String, pathFmt: String, id: Int): Boolean {
        // Any other literal % in pathFmt must be written as %%.
        val path = String.format(pathFmt, id) // ha nincs %d, nem történik semmi
        val res = svc.post(buildUrl(baseUrl, path))
        // A missing or non-true "ok" counts as failure.
        return res["ok"] == true
    }
}
