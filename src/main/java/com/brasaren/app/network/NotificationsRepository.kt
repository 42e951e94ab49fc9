package com.brasaren.app.network

object NotificationsRepository {
    private val BASE = com.brasaren.app.BuildConfig.BASE_URL

    suspend fun list(page: Int? = null, per: Int? = 20, status: String? = null, priority: String? = null): NotificationListResponse {
        val path = "api-proxy-simple.php?path=notifications"
        return NotificationsService.list(BASE, path, page, per, status, priority)
    }

    suspend fun unreadCount(): UnreadCountResponse {
        val path = "api-proxy-simple.php?path=notifications/unread-count"
        return NotificationsService.unreadCount(BASE, path)
    }

    suspend fun close(id: Int): Boolean {
        val pathFmt = "api-proxy-simple.php?path=notifications/%d/close"
        return NotificationsService.close(BASE, pathFmt, id)
    }
}
