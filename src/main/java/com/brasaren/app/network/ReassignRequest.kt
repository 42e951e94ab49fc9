/*
 * Request body pairing a target telephely id with an egyedi_azonosito string.
 */
package com.brasaren.app.network

data class ReassignRequest(
    val cel_telephely_id: Long,
    val egyedi_azonosito: String
)
