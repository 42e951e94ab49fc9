/*
 * Body of getKellekanyagok; the data and error fields may be null.
 */
package com.brasaren.app.network

data class KellekanyagListResponse(
    val ok: Boolean,
    val data: List<KellekanyagItem>?,
    val error: String?
)
