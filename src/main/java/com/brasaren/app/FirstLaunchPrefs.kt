package com.brasaren.app

import android.content.Context
import android.content.SharedPreferences

/**
 * Flags are stored in app-private preferences. Missing keys read as false, so a fresh install
 * counts as a first launch.
 */
object FirstLaunchPrefs {
    private const val PREFS = "first_launch_prefs"
    private const val KEY_FIRST_LAUNCH_COMPLETED = "first_launch_completed"
    private const val KEY_PERMISSIONS_REQUESTED = "permissions_requested"

    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // Check if the first launch has not been completed yet
    fun isFirstLaunch(ctx: Context): Boolean {
        return !prefs(ctx).getBoolean(KEY_FIRST_LAUNCH_COMPLETED, false)
    }

    // Mark the first launch as completed
    fun markFirstLaunchCompleted(ctx: Context) {
        // apply() writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        prefs(ctx).edit()
            .putBoolean(KEY_FIRST_LAUNCH_COMPLETED, true)
            .apply()
    }

    // Whether permissions have been requested (regardless of result)
    fun arePermissionsRequested(ctx: Context): Boolean {
        return prefs(ctx).getBoolean(KEY_PERMISSIONS_REQUESTED, false)
    }

    // Mark that permissions have been requested
    fun markPermissionsRequested(ctx: Context) {
        prefs(ctx).edit()
            .putBoolean(KEY_PERMISSIONS_REQUESTED, true)
            .apply()
    }

    // Clear all first launch preferences
    fun resetFirstLaunch(ctx: Context) {
        // Clearing removes both keys, so isFirstLaunch returns true again and
        // arePermissionsRequested returns false.
        prefs(ctx).edit().clear().apply()
    }
}
