/*
 * Gson target for the health endpoint's reply, holding only its ok flag.
 */
package com.brasaren.app.network

data class HealthResponse(val ok: Boolean)
