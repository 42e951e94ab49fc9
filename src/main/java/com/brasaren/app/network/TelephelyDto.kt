/*
 * Telephely record: a required numeric id plus non-null code and name strings.
 */
package com.brasaren.app.network

data class TelephelyDto(
    val id: Long,
    val telephelykod: String,
    val telephelynev: String
)
