/*
 * Holds the list reply: an ok flag and the LeltarRow records.
 */
package com.brasaren.app.network

data class LeltarListResponse(
    val ok: Boolean,
    val rows: List<LeltarRow>
)
