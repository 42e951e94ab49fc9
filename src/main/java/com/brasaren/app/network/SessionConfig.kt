/*
 * Holds inactivity_minutes, which is nullable but defaults to zero when omitted.
 */
package com.brasaren.app.network

data class SessionConfig(
    val inactivity_minutes: Int? = 0
)
