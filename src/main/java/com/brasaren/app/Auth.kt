/*
 * Keeps the login flag, user name, display name, API token and a permission set in one private
 * SharedPreferences file, which every accessor opens through prefs. Writes use apply, so disk
 * storage is asynchronous but later reads in the same process already see the new value.
 * Permissions are stored as one JSON array string and read back by getPermissions and
 * hasPermission. clearAuth removes every key this object writes.
 */
package com.brasaren.app

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray

object Auth {
    private const val PREFS = "brasaren_prefs"
    private const val KEY_LOGGED_IN = "logged_in"

    private const val KEY_USER_NAME = "user_name"
    private const val KEY_DISPLAY_NAME = "display_name"
    private const val KEY_API_TOKEN = "api_token"

    private const val KEY_PERMISSIONS = "permissions_json"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // -------------------- Auth state --------------------

    fun isLoggedIn(ctx: Context): Boolean =
        prefs(ctx).getBoolean(KEY_LOGGED_IN, false)

    fun setLoggedIn(ctx: Context, value: Boolean) {
        prefs(ctx).edit().putBoolean(KEY_LOGGED_IN, value).apply()
    }

    fun setUserName(ctx: Context, name: String) {
        prefs(ctx).edit().putString(KEY_USER_NAME, name).apply()
    }

    fun getUserName(ctx: Context): String =
        prefs(ctx).getString(KEY_USER_NAME, "") ?: ""

    fun setDisplayName(ctx: Context, name: String) {
        prefs(ctx).edit().putString(KEY_DISPLAY_NAME, name).apply()
    }

    fun getDisplayName(ctx: Context): String =
        prefs(ctx).getString(KEY_DISPLAY_NAME, "") ?: ""

    /**
     * Falls back to the user name when the display name is blank, e.g. display "  " and user
     * "kovacs" gives "kovacs"; both empty gives "".
     */
    fun getBestName(ctx: Context): String {
        val disp = getDisplayName(ctx)
        return if (disp.isNotBlank()) disp else getUserName(ctx)
    }

    fun setApiToken(ctx: Context, token: String) {
        prefs(ctx).edit().putString(KEY_API_TOKEN, token).apply()
    }

    fun getApiToken(ctx: Context): String =
        prefs(ctx).getString(KEY_API_TOKEN, "") ?: ""

    fun clearAuth(ctx: Context) {
        prefs(ctx).edit()
            .remove(KEY_LOGGED_IN)
            .remove(KEY_USER_NAME)
            .remove(KEY_DISPLAY_NAME)
            .remove(KEY_API_TOKEN)
            .remove(KEY_PERMISSIONS)
            .apply()
    }

    // -------------------- Permissions --------------------

    fun setPermissions(ctx: Context, perms: Set<String>) {
        // Entries are trimmed and empty ones dropped before encoding, so {" a ", ""} is stored as
        // ["a"]; any exception stores an empty array instead.
        val json = try {
            JSONArray(perms.map { it.trim() }.filter { it.isNotEmpty() }).toString()
        } catch (_: Exception) {
            "[]"
        }
        prefs(ctx).edit().putString(KEY_PERMISSIONS, json).apply()
    }

    fun getPermissions(ctx: Context): Set<String> {
        val raw = prefs(ctx).getString(KEY_PERMISSIONS, "[]") ?: "[]"
        // A missing key defaults to "[]", and any parse failure returns an empty set, so callers
        // never get an exception from bad stored data.
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length())
                .mapNotNull { arr.optString(it, null) }
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
        } catch (_: Exception) {
            emptySet()
        }
    }

    fun hasPermission(ctx: Context, key: String): Boolean {
        // The key is trimmed to match the trimmed stored entries; a blank key is never granted.
        val k = key.trim()
        if (k.isEmpty()) return false
        return getPermissions(ctx).contains(k)
    }
}
