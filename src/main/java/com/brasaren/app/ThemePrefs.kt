package com.brasaren.app

import android.content.Context
import android.content.SharedPreferences

/**
 * The theme mode lives in its own private preferences file; SYSTEM until a mode is saved.
 */
object ThemePrefs {
    enum class Mode { SYSTEM, LIGHT, DARK }

    private const val PREFS = "theme_prefs"
    private const val KEY_MODE = "theme_mode"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getMode(ctx: Context): Mode {
        val name = prefs(ctx).getString(KEY_MODE, null)
        return Mode.values().firstOrNull { it.name == name } ?: Mode.SYSTEM
    }

    fun setMode(ctx: Context, mode: Mode) {
        prefs(ctx).edit().putString(KEY_MODE, mode.name).apply()
    }
}
