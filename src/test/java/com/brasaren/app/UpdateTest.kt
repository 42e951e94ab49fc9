/*
 * Covers the self-update path that starts at the splash. A release newer than the installed build
 * is downloaded from the backend into a cache file, checked against the published SHA-256 and
 * handed to the package installer through a FileProvider URI. A dialog appears instead when
 * installs from unknown sources are not allowed or when the download or the check fails. The
 * helper marks first launch done so the splash goes straight to the update check, and progress is
 * read from its status text.
 */
package com.brasaren.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.brasaren.stubs.Backend
import com.brasaren.stubs.Release
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class UpdateTest : AppTest() {
    /**
     * The download target; tests check its bytes and that it is absent after refusals and
     * failures.
     */
    private val apk get() = File(app.cacheDir, "brasaren-update.apk")

    private fun splash(canInstall: Boolean = true, release: Release.() -> Unit = {}): SplashActivity {
        FirstLaunchPrefs.markFirstLaunchCompleted(app)
        // 159456 is above the installed build unless a test raises that build with
        // installedVersion; the block can then change more of the release.
        Backend.state.release!!.apply { versionCode = 159456; release() }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(canInstall)
        return launch(SplashActivity::class.java).get()
    }

    private fun status(a: Activity) = a.findViewById<TextView>(R.id.downloadStatusText)!!.text.toString()

    private fun dialog(title: String): AlertDialog {
        val shown = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        waitFor("dialog $title") { shown()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title }
        return shown()!!
    }

    @Test
    fun newerReleaseIsDownloadedVerifiedAndHandedToInstaller() {
        val a = splash()
        waitFor("installer started") { status(a) == "Telepítő elindítva" }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        // The installer gets a content URI from the app's FileProvider authority with read access
        // granted, and the file holds exactly the release's apkContent bytes.
        assertEquals(FileProvider.getUriForFile(app, "com.brasaren.app.fileprovider", apk), i.data)
        assertTrue(i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(Backend.state.release!!.apkContent.toByteArray(), apk.readBytes())
        // The status steps run on timers: the install hint appears 1 s after the installer starts
        // and the closing notice 2 s later. The activity finishes 1.5 s after that, 4.5 s in all.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals("Telepítő megnyitva! Engedélyezd a telepítést...", status(a))
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        assertEquals("Az app automatikusan bezáródik a telepítéshez.", status(a))
        assertFalse(a.isFinishing)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(a.isFinishing)
    }

    @Test
    fun releaseAlreadyInstalledIsNotDownloaded() {
        // When the release is already installed, nothing is downloaded and the splash moves on to
        // login.
        installedVersion(159456)
        val a = splash()
        waitFor("next screen") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertFalse(apk.exists())
    }

    @Test
    fun withoutInstallPermissionDialogOpensUnknownSourcesSettings() {
        val a = splash(canInstall = false)
        // Permission is asked for before any download, so no file exists yet; the positive button
        // opens the unknown-sources screen for this package.
        val d = dialog("Telepítési engedély szükséges")
        assertEquals("Telepítési engedély szükséges", status(a))
        assertFalse(apk.exists())
        val b = d.getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Engedély megadása", b.text.toString())
        b.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, i.action)
        assertEquals(Uri.parse("package:com.brasaren.app"), i.data)
        assertEquals("Engedélyezd a telepítést, majd térj vissza ide", status(a))
    }

    @Test
    fun failedDownloadOrChecksumMismatchShowsErrorAndRetryDialog() {
        val failed = splash { failDownload = true }
        // Dismissed so that the second wait cannot match this dialog.
        dialog("Frissítés sikertelen").dismiss()
        assertTrue(status(failed), status(failed).startsWith("Hiba történt: "))
        // failDownload is reset, and the published checksum replaces the one the backend would
        // compute, so the check fails. The file is then gone and no installer is started.
        val bad = splash { failDownload = false; publishedChecksum = "0".repeat(64) }
        dialog("Frissítés sikertelen")
        assertEquals("Hiba történt: Integritás ellenőrzés meghiúsult", status(bad))
        assertFalse(apk.exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
