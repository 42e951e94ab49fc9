/*
 * Builds an UpsertItemRequest from helykód, cikkszám and qty, and sends it for the activity's
 * leltár.
 */
package com.brasaren.app

suspend fun upsertLeltarItem(
    activity: LeltarItemsActivity,
    helykod: String?,
    cikkszam: String,
    qty: Int
): com.brasaren.app.network.BasicOkResponse {
    // leltarId fills the path's %d.
    val body = com.brasaren.app.network.UpsertItemRequest(helykod, cikkszam, qty)
    // The repository's response is returned as is, and helykód may be null.
    return com.brasaren.app.network.LeltarItemsRepository.upsert(
        BuildConfig.BASE_URL,
        BuildConfig.API_LELTAR_UPSERT,
        activity.leltarId,
        body
    )
}
