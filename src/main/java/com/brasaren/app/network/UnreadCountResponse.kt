/*
 * Wraps a single non-null Int count.
 */
package com.brasaren.app.network

data class UnreadCountResponse(
    val count: Int
)
