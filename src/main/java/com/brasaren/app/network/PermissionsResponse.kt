/*
 * Optional success flag and permission names, both nullable and defaulting to null.
 */
package com.brasaren.app.network

data class PermissionsResponse(
    val ok: Boolean? = null,
    val permissions: List<String>? = null
)
