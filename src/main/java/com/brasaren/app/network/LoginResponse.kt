package com.brasaren.app.network

// Sikeres login válasz: token + user
data class LoginResponse(
    val token: String,
    val user: UserInfo
)
