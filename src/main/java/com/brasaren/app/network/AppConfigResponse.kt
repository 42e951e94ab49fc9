/*
 * Parsed config payload: required timeouts, plus session settings that default to null.
 */
package com.brasaren.app.network

data class AppConfigResponse(
    val timeouts: TimeoutConfig,
    val session: SessionConfig? = null
)
