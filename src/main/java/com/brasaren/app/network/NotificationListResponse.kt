/*
 * One page of notifications with paging counters and a has_more flag.
 */
package com.brasaren.app.network

data class NotificationListResponse(
    val data: List<NotificationDto>,
    val page: Int,
    val per: Int,
    val total: Int,
    val has_more: Boolean
)
