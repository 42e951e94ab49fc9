/*
 * Reply pairing a required ok flag with a non-null list of TelephelyDto.
 */
package com.brasaren.app.network

data class TelephelyListResponse(
    val ok: Boolean,
    val telephelyek: List<TelephelyDto>
)
