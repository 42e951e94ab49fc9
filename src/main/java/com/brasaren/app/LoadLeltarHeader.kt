package com.brasaren.app

// A leltár fejlécének betöltése:
suspend fun loadLeltarHeader(
    activity: LeltarItemsActivity
): com.brasaren.app.network.LeltarHeader = com.brasaren.app.network.LeltarItemsRepository.load(
    BuildConfig.BASE_URL,
    BuildConfig.API_LELTAR_ITEMS,
    activity.leltarId
).leltar
