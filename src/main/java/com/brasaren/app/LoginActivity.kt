/*
 * Collects a username and password, checks locally that the username is an e-mail address or all
 * digits and that the password is non-empty, then runs the login off the main thread through
 * UserRepository. A volatile flag plus disabled inputs block a second submission until a result
 * arrives, and both the validation-failure path and the network-result path release them again. On
 * success the session is marked, device token registration is started in a detached coroutine, and
 * MainActivity opens in a fresh task. On failure the user gets haptic feedback and a toast with
 * the returned message or a fallback string.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.databinding.ActivityLoginBinding
import com.brasaren.app.network.DeviceTokenRepository
import com.brasaren.app.network.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so submitLogin can always use it.
     */
    private lateinit var binding: ActivityLoginBinding

    // Duplaklikk-védelem: amíg aktív a bejelentkezési kérés, ne induljon 2. hívás
    @Volatile
    private var isLoggingIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Force dark theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        // Enable edge-to-edge
        enableEdgeToEdge()

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Disable autofill for this window (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Applies to the whole view tree, so the username and password fields are excluded
            // too.
            window.decorView.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        binding.loginButton.setOnClickListener { submitLogin() }
        // Lets the keyboard's Done, Go or Send key submit like the button; returning true consumes
        // the action, while false leaves other actions to default handling.
        binding.password.setOnEditorActionListener { _, act, _ ->
            when (act) {
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEND -> {
                    submitLogin(); true
                }
                else -> false
            }
        }
    }

    private fun submitLogin() {
        // Duplaklikk-védelem + UI lock (gyors, főszálon)
        if (isLoggingIn) return
        isLoggingIn = true
        binding.loginButton.isEnabled = false
        binding.username.isEnabled = false
        binding.password.isEnabled = false

        // The username is trimmed but the password is taken as typed, so leading or trailing
        // spaces count as part of the password.
        val login = binding.username.text?.toString()?.trim().orEmpty()
        val pass = binding.password.text?.toString().orEmpty()

        // Előző hibák reset
        binding.usernameLayout.error = null
        binding.passwordLayout.error = null

        // E-mail VAGY číselné felhasználó elfogadása
        val looksEmail = Patterns.EMAIL_ADDRESS.matcher(login).matches()
        // For example, "12345" passes, but "12a45" fails; an empty login fails both checks, so it
        // always gets the username error.
        val looksId = login.isNotEmpty() && login.all { it.isDigit() }

        // Both checks run before returning, so both field errors can show at the same time.
        var hasError = false
        if (!(looksEmail || looksId)) {
            binding.usernameLayout.error = getString(R.string.error_required_username)
            hasError = true
        }
        if (pass.isEmpty()) {
            binding.passwordLayout.error = getString(R.string.error_required_password)
            hasError = true
        }
        if (hasError) {
            // UI feloldása, hogy a felhasználó javíthasson
            isLoggingIn = false
            binding.loginButton.isEnabled = true
            binding.username.isEnabled = true
            binding.password.isEnabled = true
            FeedbackHelper.performErrorHapticFeedback(this)
            return
        }

        // Háttérben hajtjuk végre a hálózatot; a response után visszaállítjuk a UI-t
        lifecycleScope.launch(Dispatchers.IO) {
            // Returns a success flag and an optional error message. Because this runs in
            // lifecycleScope, it is cancelled if the activity is destroyed, and the UI block below
            // then never runs.
            val (ok, err) = UserRepository.login(this@LoginActivity, login, pass)
            // View changes must happen on the main thread, so the result is handled there.
            withContext(Dispatchers.Main) {
                isLoggingIn = false
                binding.loginButton.isEnabled = true
                binding.username.isEnabled = true
                binding.password.isEnabled = true

                if (ok) {
                    // Mark as logged in
                    Auth.setLoggedIn(this@LoginActivity, true)
                    
                    // Device token regisztráció elindítása NON-BLOCKING módon (nem várunk rá)
                    Log.d("LoginActivity", "Sikeres bejelentkezés, device token regisztráció indítása...")
                    // A scope of its own lets the call finish after this screen is cleared from the task.
                    CoroutineScope(Dispatchers.IO).launch {
                        // Any exception is logged and turned into false, so a registration failure
                        // never affects the login or the navigation.
                        val tokenRegistered = try {
                            DeviceTokenRepository.registerAfterLogin()
                        } catch (t: Throwable) {
                            Log.e("LoginActivity", "Device token regisztráció kivétel: ${t.message}", t)
                            false
                        }
                        Log.d("LoginActivity", "Device token regisztráció befejezve: $tokenRegistered")
                    }
                    
                    val i = Intent(this@LoginActivity, MainActivity::class.java)
                    // Together these flags clear the existing task, so Back from MainActivity does
                    // not return to this login screen.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                } else {
                    FeedbackHelper.performErrorHapticFeedback(this@LoginActivity)
                    // If no message came back, for example err == null, the generic login_failed
                    // string is shown instead.
                    val failMessage = err ?: getString(R.string.login_failed)
                    Toast.makeText(this@LoginActivity, failMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
