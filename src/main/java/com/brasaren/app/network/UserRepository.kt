package com.brasaren.app.network

import android.content.Context
import com.brasaren.app.Auth
import com.brasaren.app.R

object UserRepository {
    // single lazily-created service instance
    private val service by lazy { ApiClient.retrofit.create(ProfileService::class.java) }
    private val auth by lazy { ApiClient.retrofit.create(AuthService::class.java) }
    private val permsService by lazy { ApiClient.retrofit.create(PermissionsService::class.java) }

    // Frissíti a helyi név tárat a backendből (ha elérhető)
    suspend fun refreshProfileName(ctx: Context) {
        val base = com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/')
        val ep = com.brasaren.app.BuildConfig.PROFILE_ENDPOINT.trimStart('/')
        val url = "$base/$ep"
        runCatching { service.me(url) }.onSuccess { me ->
            me.name?.takeIf { it.isNotBlank() }?.let { Auth.setDisplayName(ctx, it) }
        }
    }

    // Bejelentkezés és (ha lehet) névfrissítés
    suspend fun login(ctx: Context, identifier: String, password: String): Pair<Boolean, String?> {
        return try {
            val req = LoginRequest(identifier, password)
            val loginUrl = com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/') + "/" + com.brasaren.app.BuildConfig.API_AUTH_LOGIN.trimStart('/')
            val resp: LoginResponse = try {
                auth.login(loginUrl, req)
            } catch (ex: retrofit2.HttpException) {
                // Fallback: form-alapú bejelentkezés 405/415 válasz esetén
                if (ex.code() == 405 || ex.code() == 415) {
                    auth.loginForm(loginUrl, identifier, password)
                } else throw ex
            }
            Auth.setApiToken(ctx, resp.token)
            // Display name azonnal (ha van)
            val display = resp.user.name?.takeIf { it.isNotBlank() } ?: resp.user.email?.substringBefore('@')
            if (display != null) Auth.setDisplayName(ctx, display)
            // Ha a backend visszaad theme_mode-ot, mentsük helyben
            resp.user.theme_mode?.let { tm ->
                val mode = when (tm.uppercase()) {
                    "LIGHT" -> com.brasaren.app.ThemePrefs.Mode.LIGHT
                    "DARK" -> com.brasaren.app.ThemePrefs.Mode.DARK
                    "SYSTEM" -> com.brasaren.app.ThemePrefs.Mode.SYSTEM
                    else -> com.brasaren.app.ThemePrefs.Mode.SYSTEM
                }
                com.brasaren.app.ThemePrefs.setMode(ctx, mode)
            }
            // Profilnév frissítése a backendből
            runCatching { refreshProfileName(ctx) }
            // Engedélyek lekérése a backendből
            runCatching { fetchPermissions(ctx) }
            true to null
        } catch (e: retrofit2.HttpException) {
            if (e.code() == 401) {
                false to ctx.getString(R.string.invalid_credentials)
            } else {
                false to (e.message ?: "Ismeretlen hiba")
            }
        } catch (e: Exception) {
            false to (e.message ?: "Ismeretlen hiba")
        }
    }

    // Kijelentkezés és lokális tokentörlés
    suspend fun logout(ctx: Context) {
        // Próbáljuk meg érvényteleníteni a szerver oldali tokent, majd mindenképp töröljük a lokális adatokat
        val base = com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/')
        val ep = com.brasaren.app.BuildConfig.API_AUTH_LOGOUT.trimStart('/')
        val url = "$base/$ep"
        runCatching { auth.logout(url) }
        // Lokális auth állapot nullázása
        Auth.clearAuth(ctx)
    }

    // Felhasználói engedélyek lekérése és perzisztálása
    suspend fun fetchPermissions(ctx: Context) {
        // Próbáljuk mindkét formát: {"permissions": [...]} vagy egyszerű [..]
        val base = com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/')
        val ep = com.brasaren.app.BuildConfig.API_USER_PERMISSIONS.trimStart('/')
        val url = "$base/$ep"
        val perms = try {
            // Próbáljunk objektumos választ
            val obj = permsService.getPermissions(url)
            (obj.permissions ?: emptyList()).map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        } catch (e: Exception) {
            try {
                // Fallback: egyszerű string tömb
                val arr = permsService.getPermissionsArray(url)
                arr.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            } catch (e2: Exception) {
                emptySet()
            }
        }
        if (perms.isNotEmpty()) {
            Auth.setPermissions(ctx, perms)
        }
    }
}
