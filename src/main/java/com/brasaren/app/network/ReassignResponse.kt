/*
 * Reply with a required ok flag and optional error and warning messages.
 */
package com.brasaren.app.network

data class ReassignResponse(
    val ok: Boolean,
    val error: String? = null,
    val warning: String? = null
)
