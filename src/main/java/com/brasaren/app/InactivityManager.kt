package com.brasaren.app

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.brasaren.app.network.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App-wide inactivity watchdog.
 * - tracks when the app goes to and comes back from background
 * - on resume, if the configured threshold is exceeded, logs out and opens LoginActivity
 */
object InactivityManager {
    /**
     * Zero disables the check, and negative values passed to configure are clamped to zero.
     */
    @Volatile private var minutes: Int = 0
    @Volatile private var appPausedAt: Long = 0L
    @Volatile private var isAppInBackground: Boolean = false

    fun configure(inactivityMinutes: Int) {
        minutes = if (inactivityMinutes > 0) inactivityMinutes else 0
        // Reset timers on reconfigure to avoid immediate false positives
        isAppInBackground = false
        appPausedAt = 0L
    }

    fun onAppGoesToBackground() {
        isAppInBackground = true
        // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so
        // manual time edits do not affect the timeout.
        appPausedAt = SystemClock.elapsedRealtime()
    }

    fun onAppComesFromBackground() {
        // Reset timers when coming from background
        isAppInBackground = false
        appPausedAt = 0L
    }

    /** Call this from Activity.onResume to enforce inactivity when the app comes from background */
    fun checkInactivityOnResume(activity: Activity) {
        // Read once so the check uses one consistent value even if configure runs concurrently.
        val mins = minutes
        if (mins <= 0) return
        // Skip if on Login or Splash
        if (activity is LoginActivity || activity is SplashActivity) return
        var needLogout = false
        val nowReal = SystemClock.elapsedRealtime()
        
        // Only check inactivity when app comes from background
        if (isAppInBackground && appPausedAt > 0) {
            val elapsed = nowReal - appPausedAt
            // Long arithmetic avoids Int overflow. For example, 15 minutes gives 900,000 ms.
            if (elapsed >= mins * 60_000L) needLogout = true
        }
        
        if (needLogout) {
            // Server logout in the background, then clear local auth
            CoroutineScope(Dispatchers.IO).launch {
                // A failed server logout is ignored. The call still carries the token and clears the
                // rest of local auth after it; the session ends locally right away.
                runCatching { UserRepository.logout(activity) }
            }
            Auth.setLoggedIn(activity, false)
            val i = Intent(activity, LoginActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(i)
        }
        
        // Update timer when coming from background
        onAppComesFromBackground()
    }
}
