/*
 * Header of a leltar, returned with its rows in LeltarItemsResponse.
 */
package com.brasaren.app.network

data class LeltarHeader(
    val id: Long,
    val helykodos: Boolean,
    val allapot: Int
)
