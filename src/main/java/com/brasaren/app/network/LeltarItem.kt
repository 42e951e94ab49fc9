/*
 * One row of LeltarItemsResponse; only helykod may be null.
 */
package com.brasaren.app.network

data class LeltarItem(
    val helykod: String?,
    val cikkszam: String,
    val keszlet: Int,
    val szamolt: Int
)
