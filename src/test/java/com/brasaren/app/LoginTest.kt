/*
 * Exercises the login screen, the session kept in Auth, the logout paths and the inactivity
 * timeout against the backend's in-memory state. Helpers fill both fields and tap login, then wait
 * for the next started activity or read TextInputLayout errors and vibration. Assertions check
 * both sides: what Auth, ThemePrefs and LoginPrefs hold in the app, and whether
 * Backend.state.tokens still knows the token, so a session is shown to be created or removed at
 * both ends.
 */
package com.brasaren.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import com.brasaren.app.network.ApiClient
import com.brasaren.stubs.Backend
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    private fun submit(a: Activity, user: String, pass: String) {
        a.findViewById<EditText>(R.id.username)!!.setText(user)
        a.findViewById<EditText>(R.id.password)!!.setText(pass)
        a.findViewById<View>(R.id.loginButton)!!.performClick()
    }

    /**
     * Discards every intent queued while the login screen launched, so later checks only see
     * intents caused by the step under test.
     */
    private fun drain() {
        shadowOf(Looper.getMainLooper()).idle()
        // The loop body is empty: each nextStartedActivity call removes one queued intent, and the
        // loop ends at null.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun loginScreen() = launch(LoginActivity::class.java).get().also { drain() }

    private fun loginAs(user: String, pass: String) = loginScreen().also { submit(it, user, pass) }

    /**
     * Polls until an intent with a component appears; intents without one are consumed and
     * skipped.
     */
    private fun next(a: Activity): String {
        var i: Intent? = null
        waitFor("next screen") { i = shadowOf(a).nextStartedActivity; i?.component != null }
        return i!!.component!!.className
    }

    private fun error(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id)!!.error?.toString()

    private fun vibrated() = shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating

    @Test
    fun identifierRulesAndBothFieldErrorsAtOnceWithVibration() {
        val a = loginScreen()
        // 'teszt.brasaren' is neither an email nor digits-only, so both fields are flagged at
        // once, the device vibrates and the button stays enabled.
        submit(a, "teszt.brasaren", "")
        assertEquals(app.getString(R.string.error_required_username), error(a, R.id.usernameLayout))
        assertEquals(app.getString(R.string.error_required_password), error(a, R.id.passwordLayout))
        assertTrue(vibrated())
        assertTrue(a.findViewById<View>(R.id.loginButton)!!.isEnabled)
        // An email and a digit id with surrounding spaces pass, mixed letters and digits or empty
        // fail; the empty password keeps each submit local, and the id is the assertion message.
        for ((id, valid) in listOf("teszt@brasaren.example" to true, " 1001 " to true, "10a1" to false, "" to false)) {
            submit(a, id, "")
            assertEquals(id, if (valid) null else app.getString(R.string.error_required_username), error(a, R.id.usernameLayout))
        }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(Auth.isLoggedIn(app))
    }

    @Test
    fun emailLoginStoresSessionAndOpensMain() {
        val a = loginAs("teszt@brasaren.example", "titok123")
        assertEquals(MainActivity::class.java.name, next(a))
        assertTrue(Auth.isLoggedIn(app))
        // The stored token must map to user 1001 in the backend's token table, which ties it to
        // this login.
        assertEquals(1001L, Backend.state.tokens[Auth.getApiToken(app)])
        assertEquals("Teszt Elek", Auth.getDisplayName(app))
        // Theme mode is taken from the user's data at login: dark for 1001 here, light for 1002 in
        // the next test.
        assertEquals(ThemePrefs.Mode.DARK, ThemePrefs.getMode(app))
        assertEquals(Backend.state.users[0].permissions.toSet(), Auth.getPermissions(app))
    }

    @Test
    fun refusedJsonLoginIsRetriedAsFormPostWithDigitId() {
        // The backend refuses the JSON body, so reaching MainActivity proves the same credentials
        // were sent again as a form post.
        Backend.state.refuseJsonLogin = true
        val a = loginAs("1002", "olvas123")
        assertEquals(MainActivity::class.java.name, next(a))
        assertEquals(1002L, Backend.state.tokens[Auth.getApiToken(app)])
        assertEquals(ThemePrefs.Mode.LIGHT, ThemePrefs.getMode(app))
        assertEquals(setOf("android.inventory.view"), Auth.getPermissions(app))
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        val a = loginAs("teszt@brasaren.example", "rossz")
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.invalid_credentials), ShadowToast.getTextOfLatestToast())
        assertTrue(vibrated())
        assertTrue(a.findViewById<View>(R.id.loginButton)!!.isEnabled)
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(Auth.isLoggedIn(app))
        // A failed login leaves getApiToken returning an empty string.
        assertEquals("", Auth.getApiToken(app))
    }

    @Test
    fun drawerLogoutRevokesTokenClearsSessionAndOpensLogin() {
        login(1001, "android.inventory.view")
        val token = Auth.getApiToken(app)
        val m = launch(MainActivity::class.java).get()
        // Runs the drawer logout item directly; the token must also disappear from the backend,
        // not only locally.
        m.findViewById<NavigationView>(R.id.navView)!!.menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(LoginActivity::class.java.name, next(m))
        assertFalse(Backend.state.tokens.containsKey(token))
        assertFalse(Auth.isLoggedIn(app))
        assertEquals(setOf<String>(), Auth.getPermissions(app))
    }

    @Test
    fun finishingMainClearsSessionOnlyWithoutAutoLogin() {
        // With auto-login on, finishing and destroying MainActivity keeps the session; with it
        // off, the same lifecycle clears it, stored token included.
        login()
        LoginPrefs.setAutoLoginEnabled(app, true)
        launch(MainActivity::class.java).apply { get().finish(); pause().stop().destroy() }
        assertTrue(Auth.isLoggedIn(app))
        LoginPrefs.setAutoLoginEnabled(app, false)
        launch(MainActivity::class.java).apply { get().finish(); pause().stop().destroy() }
        assertFalse(Auth.isLoggedIn(app))
        assertEquals("", Auth.getApiToken(app))
    }

    @Test
    fun inactivityLogsOutAtConfiguredLimitNotBefore() {
        // app.onCreate runs again so the changed config is fetched; connect 7 must show up as a
        // 7000 ms OkHttp connect timeout before login starts.
        Backend.state.config.apply { connect = 7; inactivityMinutes = 2 }
        app.onCreate()
        waitFor("runtime config") { (ApiClient.retrofit.callFactory() as OkHttpClient).connectTimeoutMillis == 7000 }
        login(1001, "android.inventory.view")
        val c = launch(MainActivity::class.java).also { drain() }
        c.pause().stop()
        // One millisecond short of two minutes in the background: resuming keeps the session and
        // starts nothing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2 * 60_000L - 1))
        c.restart().resume()
        assertTrue(Auth.isLoggedIn(app))
        assertNull(shadowOf(c.get()).nextStartedActivity)
        val token = Auth.getApiToken(app)
        c.pause().stop()
        // Exactly two minutes since the second stop reaches the limit, so restart alone logs out
        // and opens login, and token revocation completes in the background.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2))
        c.restart()
        assertFalse(Auth.isLoggedIn(app))
        assertEquals(LoginActivity::class.java.name, next(c.get()))
        waitFor("token revoked, local auth cleared") { !Backend.state.tokens.containsKey(token) && Auth.getApiToken(app).isEmpty() }
    }
}
