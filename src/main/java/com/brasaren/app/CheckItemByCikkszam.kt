package com.brasaren.app

// ----------------- Data layer: hálózat -----------------
suspend fun checkItemByCikkszam(
    activity: LeltarItemsActivity,
    helykod: String?,
    finalCikkszam: String
): com.brasaren.app.network.CheckItemResponse = com.brasaren.app.network.LeltarItemsRepository.check(
    BuildConfig.BASE_URL,
    "api-proxy-simple.php?path=leltarak/%d/items/check",
    activity.leltarId,
    helykod,
    finalCikkszam
)
