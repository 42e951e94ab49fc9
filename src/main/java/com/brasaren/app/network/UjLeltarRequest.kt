/*
 * Carries kellekanyag_id, a Double mennyiseg and a nullable megjegyzes.
 */
package com.brasaren.app.network

data class UjLeltarRequest(
    val kellekanyag_id: Long,
    val mennyiseg: Double,
    val megjegyzes: String?
)
