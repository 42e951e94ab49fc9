/*
 * One row of a LeltarListResponse, in which only the String fields are declared nullable.
 */
package com.brasaren.app.network

data class LeltarRow(
    val id: Long,
    val datum: String?,
    val ceg: String?,
    val raktar: String?,
    val helykodos: Boolean,
    val megjegyzes: String?,
    val allapot: Int,
    val allapot_label: String?,
    val haladas: Int
)
