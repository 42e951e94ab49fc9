/*
 * Generic reply: a success flag and an error text that is null when absent.
 */
package com.brasaren.app.network

data class BasicOkResponse(
    val ok: Boolean,
    val error: String? = null
)
