/*
 * Status reply: run permission, message, and optional latest version and update link.
 */
package com.brasaren.app.network

data class AppStatusResponse(
    val enabled: Boolean,
    val message: String,
    val latest_version: String? = null,
    val update_url: String? = null
)
