package com.brasaren.app.network

// ───────── API válaszok ─────────

data class LatestResponse(
    val ok: Boolean,
    val exists: Boolean,
    val versionName: String?,
    val versionCode: Int?,
    val generatedAt: String?,
    val download_api_url: String?,
    val checksum_sha256: String?,
    val minSupportedVersionCode: Int?
)
