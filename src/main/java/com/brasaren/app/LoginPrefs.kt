/*
 * Keeps a single auto-login flag in the app's private shared preferences. It reads as false until
 * setAutoLoginEnabled has stored a value, and writes use apply, so they are saved asynchronously.
 */
package com.brasaren.app

import android.content.Context
import android.content.SharedPreferences

object LoginPrefs {
    private const val PREFS = "brasaren_prefs"
    private const val KEY_AUTO_LOGIN = "auto_login"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isAutoLoginEnabled(ctx: Context): Boolean =
        prefs(ctx).getBoolean(KEY_AUTO_LOGIN, false)

    fun setAutoLoginEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean(KEY_AUTO_LOGIN, enabled).apply()
    }
}
