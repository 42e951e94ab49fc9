/*
 * Checks start-up routing and set-up. The splash picks the first-launch permission screen, login
 * or the main screen from FirstLaunchPrefs, the saved session and the auto-login flag. The
 * application's onCreate applies the saved theme, initialises Firebase and takes its timeouts and
 * inactivity limit from the backend config. Each route is read from the intents an activity
 * starts.
 */
package com.brasaren.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.brasaren.app.network.ApiClient
import com.brasaren.stubs.Backend
import com.google.firebase.FirebaseApp
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

class StartupTest : AppTest() {
    private fun next(a: Activity): String {
        var i: Intent? = null
        // Each poll takes one intent off the queue, so intents without a component are dropped and
        // the first explicit one wins.
        waitFor("next screen") { i = shadowOf(a).nextStartedActivity; i?.component != null }
        return i!!.component!!.className
    }

    private fun splashNext(intent: Intent? = null) = next(launch(SplashActivity::class.java, intent).get())

    @Test
    fun freshInstallOpensPermissionsAndContinueAfterCameraGrantLeadsToLogin() {
        val splash = launch(SplashActivity::class.java).get()
        var first: Intent? = null
        waitFor("permission screen") { first = shadowOf(splash).nextStartedActivity; first != null }
        assertEquals(FirstLaunchPermissionsActivity::class.java.name, first!!.component!!.className)
        val p = launch(FirstLaunchPermissionsActivity::class.java, first).get()
        val cont = p.findViewById<Button>(R.id.btnContinue)
        assertFalse(cont.isEnabled)
        // The grant is made before the click so that, once the looper idles, the screen reports
        // the permission as given and enables Continue.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        p.findViewById<Button>(R.id.btnRequestCamera).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cont.isEnabled)
        assertTrue(p.findViewById<TextView>(R.id.tvPermissionStatus).text.startsWith("Kamera engedély: ✓ Megadva"))
        cont.performClick()
        assertFalse(FirstLaunchPrefs.isFirstLaunch(app))
        assertTrue(p.isFinishing)
        val back = shadowOf(p).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, back.component!!.className)
        // Back at the splash, with first launch done and no session, routing goes to login.
        assertEquals(LoginActivity::class.java.name, splashNext(back))
    }

    @Test
    fun skipWithoutGrantMarksFirstLaunchDoneAndReturnsToSplash() {
        val p = launch(FirstLaunchPermissionsActivity::class.java).get()
        // Skip works while Continue is still disabled, and it marks first launch done without
        // granting the camera.
        assertFalse(p.findViewById<Button>(R.id.btnContinue).isEnabled)
        p.findViewById<Button>(R.id.btnSkip).performClick()
        assertFalse(FirstLaunchPrefs.isFirstLaunch(app))
        assertEquals(SplashActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.CAMERA))
    }

    @Test
    fun savedSessionOpensMainOnlyWithAutoLogin() {
        FirstLaunchPrefs.markFirstLaunchCompleted(app)
        // A saved session alone is not enough: the main screen opens only while auto-login is on.
        login()
        LoginPrefs.setAutoLoginEnabled(app, true)
        assertEquals(MainActivity::class.java.name, splashNext())
        LoginPrefs.setAutoLoginEnabled(app, false)
        assertEquals(LoginActivity::class.java.name, splashNext())
    }

    @Test
    fun appStartAppliesThemeFirebaseAndRuntimeConfigFromBackend() {
        // The light theme is saved while the default mode is night, so the check proves onCreate
        // re-applies it. Firebase is deleted, so a non-empty app list proves it is initialised
        // again.
        ThemePrefs.setMode(app, ThemePrefs.Mode.LIGHT)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // Config timeouts are in seconds and reach OkHttp as milliseconds: connect 3 becomes 3000
        // ms.
        Backend.state.config.apply { connect = 3; read = 4; write = 5; call = 6; inactivityMinutes = 1 }
        FirebaseApp.getInstance().delete()
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        // The client is read anew on each poll, because OkHttpClient is immutable and a new one
        // must be in use once the config arrives.
        val http = { ApiClient.retrofit.callFactory() as OkHttpClient }
        waitFor("runtime config") { http().connectTimeoutMillis == 3000 }
        assertEquals(listOf(4000, 5000, 6000), http().run { listOf(readTimeoutMillis, writeTimeoutMillis, callTimeoutMillis) })
        shadowOf(Looper.getMainLooper()).idle()
        // Drains activities started during onCreate so that next() below sees only what the main
        // activity starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        login()
        val c = launch(MainActivity::class.java)
        c.pause().stop()
        // With a one-minute inactivity limit, one minute while stopped is enough for the restart
        // to end the session and route to login.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        c.restart()
        assertFalse(Auth.isLoggedIn(app))
        assertEquals(LoginActivity::class.java.name, next(c.get()))
    }
}
