/*
 * Asks the leltár check endpoint about a helykód alone, passing the activity's leltarId and an
 * empty cikkszám.
 */
package com.brasaren.app

suspend fun checkItemByHelykod(
    activity: LeltarItemsActivity,
    helykod: String
): com.brasaren.app.network.CheckItemResponse = com.brasaren.app.network.LeltarItemsRepository.check(
    BuildConfig.BASE_URL,
    BuildConfig.API_LELTAR_CHECK,
    activity.leltarId,
    helykod,
    ""          // cikkszám NÉLKÜL (csak helykód)
)
