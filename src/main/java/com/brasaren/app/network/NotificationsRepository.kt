/*
 * Forwards notification calls to NotificationsService, adding the build-time BASE_URL and a
 * build-time path constant for each endpoint.
 */
package com.brasaren.app.network

object NotificationsRepository {
    private val BASE = com.brasaren.app.BuildConfig.BASE_URL

    /**
     * By default, requests 20 items per page, and any null page, status or priority is passed on
     * unchanged.
     */
    suspend fun list(page: Int? = null, per: Int? = 20, status: String? = null, priority: String? = null): NotificationListResponse {
        val path = com.brasaren.app.BuildConfig.API_NOTIF_LIST
        return NotificationsService.list(BASE, path, page, per, status, priority)
    }

    suspend fun unreadCount(): UnreadCountResponse {
        val path = com.brasaren.app.BuildConfig.API_NOTIF_UNREAD_COUNT
        return NotificationsService.unreadCount(BASE, path)
    }

    suspend fun close(id: Int): Boolean {
        // The path is handed over still unformatted, together with id.
        val pathFmt = com.brasaren.app.BuildConfig.API_NOTIF_CLOSE
        return NotificationsService.close(BASE, pathFmt, id)
    }
}
