package com.brasaren.app

// ----------------- Data layer: hálózat -----------------
suspend fun loadLeltarItems(
    activity: LeltarItemsActivity
): com.brasaren.app.network.LeltarItemsResponse = com.brasaren.app.network.LeltarItemsRepository.load(
    BuildConfig.BASE_URL,
    "api-proxy-simple.php?path=leltarak/%d/items",
    activity.leltarId
)
