package com.brasaren.app.network

// Request modell a bejelentkezéshez
data class LoginRequest(
    val identifier: String,
    val password: String
)
