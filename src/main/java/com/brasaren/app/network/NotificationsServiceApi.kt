/*
 * Declares the Retrofit calls for notifications: a filtered, paged list, an unread count, and a
 * POST action that sends no body.
 */
package com.brasaren.app.network

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Minden endpointnál @Url-t használok, így a teljes útvonalat a hívó adja meg.
 */
interface NotificationsServiceApi {
    /**
     * Retrofit leaves any null query argument out of the request URL.
     */
    @GET suspend fun list(
        @Url url: String,
        @Query("page") page: Int? = null,
        @Query("per") per: Int? = null,
        @Query("status") status: String? = null,
        @Query("priority") priority: String? = null
    ): NotificationListResponse

    @GET suspend fun unreadCount(@Url url: String): UnreadCountResponse

    /**
     * The reply is decoded as an untyped map, with no fixed response class.
     */
    @POST suspend fun post(@Url url: String): Map<String, Any>
}
