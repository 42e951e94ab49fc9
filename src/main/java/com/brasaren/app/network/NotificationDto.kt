/*
 * One notification inside NotificationListResponse.data, where only priority and title may be
 * null.
 */
package com.brasaren.app.network

data class NotificationDto(
    val id: Int,
    val status: String,
    val priority: String?,
    val title: String?,
    val message: String,
    val is_closable: Boolean,
    val created_at: String
)
