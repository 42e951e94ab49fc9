package com.brasaren.app.network

/**
 * Backend válasz: ok, cikknev, cikkszam, match_type.
 * Vagy ok=false üresen.
 */
data class CikkLookupResponse(
    val ok: Boolean,
    val cikknev: String?,
    val cikkszam: String?,
    val match_type: String?
)
