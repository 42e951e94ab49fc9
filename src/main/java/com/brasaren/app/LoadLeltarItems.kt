package com.brasaren.app

// ----------------- Data layer: hálózat -----------------
suspend fun loadLeltarItems(
    activity: LeltarItemsActivity
): com.brasaren.app.network.LeltarItemsResponse = com.brasaren.app.network.LeltarItemsRepository.load(
    BuildConfig.BASE_URL,
    BuildConfig.API_LELTAR_ITEMS,
    activity.leltarId
)
