/*
 * Body returned by LeltarItemsRepository.load: the leltar header plus its rows.
 */
package com.brasaren.app.network

data class LeltarItemsResponse(
    val ok: Boolean,
    val leltar: LeltarHeader,
    val rows: List<LeltarItem>
)
