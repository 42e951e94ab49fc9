/*
 * Sets up process-wide state when the application starts: it stores itself as the singleton,
 * initializes Firebase, applies the saved night mode, and preloads sounds. Two jobs run on
 * background coroutines and finish later: one loads the app config to update ApiClient timeouts
 * and the InactivityManager limit, the other registers the push token. Failures in config loading,
 * token registration and sound preloading are caught and ignored, so none of them can stop
 * start-up. A lifecycle callback counts started activities and tells InactivityManager when the
 * app reaches the foreground or the background.
 */
package com.brasaren.app

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.brasaren.app.network.ApiClient
import com.brasaren.app.network.ConfigRepository
import com.brasaren.app.network.DeviceTokenRepository
import com.brasaren.app.utils.SoundPlayer
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrasarenApp : Application() {
    companion object {
        /**
         * Because it is lateinit, calling getInstance before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: BrasarenApp
        fun getInstance(): BrasarenApp {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other start-up step, so code reached from the later steps can
        // already use getInstance.
        instance = this
        // Initialize Firebase
        FirebaseApp.initializeApp(this)

        // Apply the saved theme mode
        when (ThemePrefs.getMode(this)) {
            ThemePrefs.Mode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            ThemePrefs.Mode.LIGHT  -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemePrefs.Mode.DARK   -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Load runtime config (timeouts + inactivity), but never crash if it fails
        CoroutineScope(Dispatchers.IO).launch {
            // The outer try covers the network fetch and the inner try covers applying the result,
            // so an error in either is swallowed and the coroutine just ends.
            try {
                val appCfg = ConfigRepository.fetchAppConfig()
                try {
                    if (appCfg != null) {
                        ApiClient.updateTimeouts(
                            appCfg.timeouts.connect,
                            appCfg.timeouts.read,
                            appCfg.timeouts.write,
                            appCfg.timeouts.call
                        )
                        // A missing session block gives 0, and the next line turns any
                        // non-positive value into 0, so -5 becomes 0 while 30 stays 30.
                        val minutes = appCfg.session?.inactivity_minutes ?: 0
                        InactivityManager.configure(if (minutes > 0) minutes else 0)
                    }
                } catch (_: Throwable) {}
            } catch (_: Throwable) {}
        }

        // Register Firebase token safely
        try {
            // The listener runs only once the token task succeeds, after onCreate has returned,
            // and null or blank tokens are skipped.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                if (!token.isNullOrBlank()) {
                    // The registration call is moved onto the IO dispatcher rather than running
                    // inside the listener.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            DeviceTokenRepository.register(
                                token = token,
                                appVersion = BuildConfig.VERSION_NAME,
                            )
                        } catch (_: Throwable) {}
                    }
                }
            }
        } catch (_: Throwable) {
            // ignore push registration failure
        }

        // Preload sounds safely
        try {
            SoundPlayer.preload(applicationContext)
        } catch (_: Throwable) {
            // ignore sound preload failure
        }

        // Track lifecycle to enforce inactivity timeout
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts activities that have started but not yet stopped. If A starts (1, check
            // runs), then B starts (2), then A stops (1), then B stops (0), the background
            // callback fires only at that last step.
            private var activitiesCount = 0
            override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: android.app.Activity) {
                activitiesCount++
                if (activitiesCount == 1) {
                    InactivityManager.checkInactivityOnResume(activity)
                }
            }
            override fun onActivityResumed(activity: android.app.Activity) {}
            override fun onActivityPaused(activity: android.app.Activity) {}
            override fun onActivityStopped(activity: android.app.Activity) {
                activitiesCount--
                if (activitiesCount == 0) {
                    InactivityManager.onAppGoesToBackground()
                }
            }
            override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: android.app.Activity) {}
        })
    }
}
