package com.brasaren.app

// A leltár fejlécének betöltése:
suspend fun loadLeltarHeader(
    activity: LeltarItemsActivity
): com.brasaren.app.network.LeltarHeader = com.brasaren.app.network.LeltarItemsRepository.load(
    BuildConfig.BASE_URL,
    "api-proxy-simple.php?path=leltarak/%d/items",
    activity.leltarId
).leltar
