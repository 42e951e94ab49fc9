/*
 * Reply with an ok flag; every other field may be null.
 */
package com.brasaren.app.network

data class UjLeltarResponse(
    val ok: Boolean,
    val message: String?,
    val data: KellekanyagItem?,
    val error: String?,
    val validation_errors: Map<String, List<String>>?
)
