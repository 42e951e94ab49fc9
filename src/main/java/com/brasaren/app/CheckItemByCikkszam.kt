package com.brasaren.app

// ----------------- Data layer: hálózat -----------------
suspend fun checkItemByCikkszam(
    activity: LeltarItemsActivity,
    helykod: String?,
    finalCikkszam: String
): com.brasaren.app.network.CheckItemResponse = com.brasaren.app.network.LeltarItemsRepository.check(
    BuildConfig.BASE_URL,
    BuildConfig.API_LELTAR_CHECK,
    activity.leltarId,
    helykod,
    finalCikkszam
)
