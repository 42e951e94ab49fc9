/*
 * Holds four Int timeouts: connect, read, write and call.
 */
package com.brasaren.app.network

data class TimeoutConfig(
    val connect: Int,
    val read: Int,
    val write: Int,
    val call: Int
)
