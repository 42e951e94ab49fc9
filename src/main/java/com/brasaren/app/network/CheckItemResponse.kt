/*
 * Reply holding two flags, ok and exists, and an integer szamolt.
 */
package com.brasaren.app.network

data class CheckItemResponse(
    val ok: Boolean,
    val exists: Boolean,
    val szamolt: Int
)
