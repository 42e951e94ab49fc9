/*
 * Carries one item's helykod, cikkszam and integer szamolt; only helykod may be null.
 */
package com.brasaren.app.network

data class UpsertItemRequest(
    val helykod: String?,
    val cikkszam: String,
    val szamolt: Int
)
