/*
 * Holds a user's numeric id plus nullable name, email and theme_mode strings.
 */
package com.brasaren.app.network

data class UserInfo(
    val id: Long,
    val name: String?,
    val email: String?,
    val theme_mode: String?
)
