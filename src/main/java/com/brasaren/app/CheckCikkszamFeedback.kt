package com.brasaren.app

/** Cikkszám ellenőrzés – hiba esetén kombinált visszajelzés. */
suspend fun checkCikkszamFeedback(activity: LeltarItemsActivity) {
    // Always plays the error feedback, so call it only after a failed cikkszám check.
    FeedbackHelper.performErrorCombinedFeedback(activity)
}
