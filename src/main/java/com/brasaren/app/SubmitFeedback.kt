package com.brasaren.app

/** Leltár mentés visszajelzése – hiba esetén kombinált jelzés */
internal suspend fun submitFeedback(activity: LeltarItemsActivity) {
    // Always plays the error feedback, so call it only when saving failed.
    FeedbackHelper.performErrorCombinedFeedback(activity)
}
