/*
 * Profile record whose id, name and email are all nullable, without defaults.
 */
package com.brasaren.app.network

data class ProfileDto(
    val id: Long?,
    val name: String?,
    val email: String?
)
