/*
 * Downloads the app's APK from the configured server, checks its SHA-256 when a hash is supplied,
 * and passes it to the system package installer. It also reports whether this app may install
 * packages, and opens the settings screen where that permission is granted. When permission is
 * missing, downloadAndInstall returns the "PERMISSION_NEEDED" result, and the caller can then use
 * openInstallPermissionSettings. The APK is written to the cache directory under one fixed name
 * and shared with the installer through a FileProvider URI. Failures come back as a Result instead
 * of being thrown.
 */
package com.brasaren.app.update

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.brasaren.app.network.UpdateRepository
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UpdateManager {

    private const val TAG = "UpdateManager"

    /**
     * success is true only once the installer activity has started; message is null then, and
     * otherwise holds the "PERMISSION_NEEDED" marker or readable error text.
     */
    data class Result(val success: Boolean, val message: String? = null)

    /** The version code of the installed package, which the update checks compare with the server's. */
    fun installedVersionCode(ctx: Context): Long =
        PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0))

    /**
     * On API 26 and later, the package manager answers for this app alone; below that, the global
     * secure setting decides, and a missing setting counts as not allowed.
     */
    fun canInstallPackages(ctx: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.packageManager.canRequestPackageInstalls()
        } else {
            try {
                val value = Settings.Secure.getInt(ctx.contentResolver, "install_non_market_apps")
                value == 1
            } catch (e: Settings.SettingNotFoundException) {
                false
            }
        }
    }

    /**
     * Intents are tried in order: the app-specific page, the global list, then security settings.
     * It returns true at the first activity that starts and false only if every attempt throws.
     */
    fun openInstallPermissionSettings(ctx: Context): Boolean {
        // Preferált: speciális settings, konkrét csomagra
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val candidates = listOf(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${ctx.packageName}")
                },
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), // globális lista
            )
            for (i in candidates) {
                try {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(i)
                    return true
                } catch (e: Exception) {
                    Log.w(TAG, "Beállítás megnyitás sikertelen ezzel az intenttel: ${i.action} (${e.message})")
                }
            }
        }
        // Fallback: általános Security settings
        return try {
            val i = Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(i)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Nem sikerült megnyitni a beállításokat: ${e.message}")
            false
        }
    }

    /**
     * Runs on the IO dispatcher. Any exception raised inside the try becomes a failed Result
     * carrying its message.
     */
    suspend fun downloadAndInstall(ctx: Context, checksumSha256: String?): Result = withContext(Dispatchers.IO) {
        try {
            if (!canInstallPackages(ctx)) {
                return@withContext Result(false, "PERMISSION_NEEDED")
            }
            // Trimming avoids a doubled slash; base "a/" and path "b" give "a/b".
            val base = com.brasaren.app.BuildConfig.BASE_URL.trimEnd('/')
            val path = com.brasaren.app.BuildConfig.API_APP_DOWNLOAD
            val urlStr = "$base/$path"

            val resp = UpdateRepository.downloadApk(urlStr)
            if (!resp.isSuccessful) return@withContext Result(false, "Letöltési hiba: HTTP ${resp.code()}")
            val body = resp.body() ?: return@withContext Result(false, "Üres válasz a letöltésnél")

            // The fixed name means each download overwrites the previous file.
            val outFile = File(ctx.cacheDir, "brasaren-update.apk")
            body.byteStream().use { input ->
                FileOutputStream(outFile).use { output ->
                    val buf = ByteArray(8 * 1024)
                    var n: Int
                    while (true) {
                        n = input.read(buf)
                        // read returns -1 at end of stream; zero also ends the loop.
                        if (n <= 0) break
                        output.write(buf, 0, n)
                    }
                    output.flush()
                }
            }

            // SHA-256 ellenőrzés, ha van várt hash
            if (!checksumSha256.isNullOrBlank()) {
                val ok = validateSha256(outFile, checksumSha256)
                if (!ok) {
                    // The mismatched file is removed so it cannot be handed to the installer
                    // later.
                    outFile.delete()
                    return@withContext Result(false, "Integritás ellenőrzés meghiúsult")
                }
            }

            // Telepítő indítása
            val apkUri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", outFile)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI without file access of
                // its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Integer division truncates, so a 1500-byte file logs as 1.
            val sizeKb = (outFile.length() / 1024)
            Log.d(TAG, "${outFile.absolutePath}, méret: $sizeKb")
            try {
                ctx.startActivity(intent)
                return@withContext Result(true)
            } catch (e: ActivityNotFoundException) {
                return@withContext Result(false, "Nem található telepítő alkalmazás: ${e.message}")
            }
        } catch (e: Exception) {
            return@withContext Result(false, "Letöltési hiba: ${e.message}")
        }
    }

    /**
     * Reads in 8 KiB chunks. Each byte becomes two lowercase hex digits (-1 gives "ff", 10 gives
     * "0a"), producing 64 characters. These are compared with the expected value trimmed and
     * case-insensitively, so an uppercase hash with a trailing newline still matches.
     */
    private fun validateSha256(file: File, expected: String): Boolean {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(8 * 1024)
            var n: Int
            while (true) {
                n = input.read(buf)
                if (n <= 0) break
                md.update(buf, 0, n)
            }
        }
        val bytes = md.digest()
        val hex = bytes.joinToString("") { b -> "%02x".format(b) }
        return hex.equals(expected.trim(), ignoreCase = true)
    }
}
