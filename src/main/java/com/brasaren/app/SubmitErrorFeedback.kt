package com.brasaren.app

/** Hiba visszajelzés – kombinált jelzés */
internal suspend fun submitErrorFeedback(activity: LeltarItemsActivity) {
    // Plays the same error feedback as submitFeedback and checkCikkszamFeedback.
    FeedbackHelper.performErrorCombinedFeedback(activity)
}
