/*
 * Shows a launcher screen that waits briefly, sends first-time users to a permissions screen and
 * otherwise asks the update endpoint for the latest release before choosing where to go. When the
 * server reports a higher version code than the installed one, the screen stays open, downloads
 * the package and hands it to the installer, then closes the task after a chain of delayed status
 * messages. The isWaitingForInstall flag ties the download result, the permission dialog and
 * onResume together: while it is set, returning to this screen re-checks install permission and
 * then either retries the download or verifies the install. Failures end in a retry dialog that
 * recreates the activity and so restarts the whole flow. Without an update, navigateNext opens the
 * main or login screen in a fresh task.
 */
package com.brasaren.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.network.UpdateRepository
import com.brasaren.app.update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Splash képernyő - első belépési pont
 * Ellenőrizzük, hogy van-e frissítés, és ha igen, letöltjük és elindítjuk a telepítőt
 */
class SplashActivity : AppCompatActivity() {
    
    private lateinit var downloadProgress: View
    private lateinit var downloadStatusText: TextView
    private lateinit var btnCloseApp: Button
    private lateinit var btnCheckInstall: Button
    private lateinit var btnOpenSettings: Button
    /**
     * Set after the installer starts or the permission settings open. onResume acts only while it
     * is true, showRetryDialog clears it, and recreate() starts a new instance where it is false
     * again.
     */
    private var isWaitingForInstall = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_splash)
        
        downloadProgress = findViewById(R.id.downloadProgress)
        downloadStatusText = findViewById(R.id.downloadStatusText)
        btnCloseApp = findViewById(R.id.btnCloseApp)
        btnCheckInstall = findViewById(R.id.btnCheckInstall)
        btnOpenSettings = findViewById(R.id.btnOpenSettings)
        
        // finishAffinity closes this activity and every activity below it in the same task
        // affinity.
        btnCloseApp.setOnClickListener {
            finishAffinity()
        }
        
        // The buttons are hidden before the check so they cannot be tapped again while it runs.
        // checkInstallStatus then ends in either a restart or the retry dialog.
        btnCheckInstall.setOnClickListener {
            updateDownloadStatus("Telepítés ellenőrzése...")
            btnCheckInstall.visibility = View.GONE
            btnOpenSettings.visibility = View.GONE
            checkInstallStatus()
        }
        
        btnOpenSettings.setOnClickListener {
            UpdateManager.openInstallPermissionSettings(this@SplashActivity)
        }

        // Every decision waits 400 ms on the main looper. The work runs in lifecycleScope, so it
        // is cancelled if the activity has been destroyed.
        Handler(Looper.getMainLooper()).postDelayed({
            lifecycleScope.launch {
                // On first launch the update check is skipped entirely, and CLEAR_TASK removes
                // this splash from the new task's back stack.
                if (FirstLaunchPrefs.isFirstLaunch(this@SplashActivity)) {
                    val intent = Intent(this@SplashActivity, FirstLaunchPermissionsActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    return@launch
                }

                // Check for updates on startup (before login)
                val latest = withContext(Dispatchers.IO) {
                    // The request runs on the IO dispatcher. A null result counts as no update, so
                    // the flow goes on to navigateNext.
                    UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
                }

                // A missing versionCode counts as 0. For example, server 42 against installed 41
                // is an update, while server 41 against installed 41 is not.
                val hasUpdate = latest != null && latest.ok && latest.exists && (latest.versionCode
                    ?: 0) > UpdateManager.installedVersionCode(this@SplashActivity)

                if (hasUpdate) {
                    // Update is available: show progress and remain on splash
                    hideActionButtons()
                    showDownloadProgress()
                    lifecycleScope.launch {
                        updateDownloadStatus("Frissítés letöltése...")
                        // The release checksum is passed to downloadAndInstall. The result's
                        // success and message choose the branch below.
                        val res = UpdateManager.downloadAndInstall(this@SplashActivity, latest?.checksum_sha256)
                        if (!res.success) {
                            // Only the exact message "PERMISSION_NEEDED" leads to the permission
                            // dialog. Any other failure shows its message and then the retry
                            // dialog after 1.2 s.
                            if (res.message == "PERMISSION_NEEDED") {
                                updateDownloadStatus("Telepítési engedély szükséges")
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showPermissionDialog()
                                }, 800)
                            } else {
                                updateDownloadStatus("Hiba történt: ${res.message}")
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showRetryDialog()
                                }, 1200)
                            }
                        } else {
                            // Sikeres letöltés, telepítő indítva
                            isWaitingForInstall = true
                            // With the flag already set, coming back from the installer hands
                            // control to onResume.
                            updateDownloadStatus(res.message ?: "Telepítő elindítva")
                            
                            // The delays chain as 1000, 2000 and 1500 ms, so the task closes about
                            // 4.5 s after the installer was started.
                            Handler(Looper.getMainLooper()).postDelayed({
                                updateDownloadStatus("Telepítő megnyitva! Engedélyezd a telepítést...")
                                Handler(Looper.getMainLooper()).postDelayed({
                                    updateDownloadStatus("Az app automatikusan bezáródik a telepítéshez.")
                                    // Automatikus bezárás 1,5 mp után
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        finishAffinity()
                                    }, 1500)
                                }, 2000)
                            }, 1000)
                        }
                    }
                } else {
                    // No update or failed check: proceed to login logic
                    navigateNext()
                }
            }
        }, 400)
    }
    
    override fun onResume() {
        super.onResume()
        
        // Ha visszatértünk a beállításokból vagy a telepítőből
        if (isWaitingForInstall) {
            // onResume also runs on the first start, but the flag is false then, so nothing
            // happens.
            lifecycleScope.launch {
                // Ellenőrizzük, hogy megadtuk-e az engedélyt
                val canInstall = UpdateManager.canInstallPackages(this@SplashActivity)
                
                // If permission is still missing, checkInstallStatus runs after 1 s. It reports
                // success only when the server shows no newer version.
                if (canInstall) {
                    updateDownloadStatus("Engedély megadva! Telepítő indítása...")
                } else {
                    // Még nem adtunk engedélyt, várjunk egy kicsit
                    Handler(Looper.getMainLooper()).postDelayed({
                        checkInstallStatus()
                    }, 1000)
                    return@launch
                }
                
                // Próbáljuk újra letölteni és telepíteni
                val latest = withContext(Dispatchers.IO) {
                    UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
                }
                
                // No version comparison is made here, so any release the server reports as
                // existing is downloaded and handed to the installer again.
                if (latest != null && latest.ok && latest.exists) {
                    val res = withContext(Dispatchers.IO) {
                        UpdateManager.downloadAndInstall(this@SplashActivity, latest.checksum_sha256)
                    }
                    
                    // A failure leads to the retry dialog, which clears the flag. On success the
                    // flag stays set, so a later resume repeats this path.
                    if (!res.success) {
                        updateDownloadStatus("Hiba történt: ${res.message}")
                        Handler(Looper.getMainLooper()).postDelayed({ showRetryDialog() }, 1500)
                    } else {
                        updateDownloadStatus(res.message ?: "Telepítő elindítva")
                        Handler(Looper.getMainLooper()).postDelayed({
                            updateDownloadStatus("Az app bezáródik a telepítéshez...")
                            // Automatikus bezárás
                            Handler(Looper.getMainLooper()).postDelayed({
                                finishAffinity()
                            }, 1500)
                        }, 1000)
                    }
                } else {
                    // Ha nincs frissítés, akkor valószínűleg sikeresen telepítettük
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Reached when the check returns null or reports no release.
                        // checkInstallStatus then decides between restart and retry.
                        checkInstallStatus()
                    }, 1000)
                }
            }
        }
    }
    
    /**
     * Success is inferred only from the absence of a newer release. A null response from a failed
     * check takes the retry path.
     */
    private fun checkInstallStatus() {
        lifecycleScope.launch {
            // Ellenőrizzük, hogy van-e még frissítés
            val latest = withContext(Dispatchers.IO) {
                UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
            }
            
            // This uses the same newer-version rule as onCreate.
            val hasUpdate = latest != null && latest.ok && latest.exists && 
                           (latest.versionCode ?: 0) > UpdateManager.installedVersionCode(this@SplashActivity)
            
            // For example, with 42 installed and 42 on the server, hasUpdate is false and the
            // response is non-null, so the install counts as a success. With 43 on the server, the
            // retry dialog follows.
            if (latest != null && !hasUpdate) {
                // Nincs több frissítés, sikeres telepítés
                updateDownloadStatus("Telepítés sikeres! Alkalmazás újraindul...")
                // recreate() runs onCreate again, so the whole startup check repeats against the
                // now-installed version code.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Újraindítás
                    recreate()
                }, 1500)
            } else {
                updateDownloadStatus("Telepítés nem történt meg. Próbáld újra!")
                Handler(Looper.getMainLooper()).postDelayed({ showRetryDialog() }, 2000)
            }
        }
    }
    
    /**
     * Showing progress also hides all three action buttons.
     */
    private fun showDownloadProgress() {
        downloadProgress.visibility = View.VISIBLE
        hideActionButtons()
    }
    
    private fun hideDownloadProgress() {
        downloadProgress.visibility = View.GONE
    }
    
    /**
     * runOnUiThread lets callers on any thread set the text. On the main thread it runs at once.
     */
    private fun updateDownloadStatus(status: String) {
        runOnUiThread {
            downloadStatusText.text = status
        }
    }
    
    /**
     * Shows all three action buttons, not only the close button.
     */
    private fun showCloseButton() {
        runOnUiThread {
            btnCloseApp.visibility = View.VISIBLE
            btnCheckInstall.visibility = View.VISIBLE
            btnOpenSettings.visibility = View.VISIBLE
        }
    }
    
    private fun hideActionButtons() {
        runOnUiThread {
            btnCloseApp.visibility = View.GONE
            btnCheckInstall.visibility = View.GONE
            btnOpenSettings.visibility = View.GONE
        }
    }
    
    private fun showRetryDialog() {
        // Clearing the flag first keeps a later onResume from starting the install check again
        // while the dialog is open. The dialog cannot be cancelled, so the user must either
        // recreate or exit.
        isWaitingForInstall = false
        hideDownloadProgress()
        
        AlertDialog.Builder(this)
            .setTitle("Frissítés sikertelen")
            .setMessage("A frissítés letöltése vagy telepítése nem sikerült. Próbáld újra!")
            .setPositiveButton("Újra próbálom") { _, _ ->
                // Újraindítjuk a letöltést
                recreate()
            }
            .setNegativeButton("Kilépés") { _, _ ->
                finishAffinity()
            }
            .setCancelable(false)
            .show()
    }
    
    private fun showPermissionDialog() {
        // The flag is left as it is here and is set only once the settings screen has actually
        // opened.
        hideDownloadProgress()
        
        // From API 26 (O), install permission is granted per app, while older versions use one
        // global unknown-sources setting, so the instructions differ.
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            "Az alkalmazás telepítéséhez engedélyre van szükség. Kattints az 'Engedély megadása' gombra, majd engedélyezd az 'Ismeretlen alkalmazások telepítése' opciót ennél az alkalmazásnál."
        } else {
            "Az alkalmazás telepítéséhez be kell kapcsolni az 'Ismeretlen források' opciót a biztonsági beállításokban."
        }
        
        AlertDialog.Builder(this)
            .setTitle("Telepítési engedély szükséges")
            .setMessage(message)
            .setPositiveButton("Engedély megadása") { _, _ ->
                val opened = UpdateManager.openInstallPermissionSettings(this)
                // When settings open, the flag makes the return trip go through onResume's
                // permission check. Otherwise a toast is shown and the retry dialog takes over.
                if (opened) {
                    isWaitingForInstall = true
                    showDownloadProgress()
                    updateDownloadStatus("Engedélyezd a telepítést, majd térj vissza ide")
                } else {
                    Toast.makeText(
                        this,
                        "Nem sikerült megnyitni a beállításokat",
                        Toast.LENGTH_LONG
                    ).show()
                    showRetryDialog()
                }
            }
            .setNegativeButton("Kilépés") { _, _ ->
                finishAffinity()
            }
            .setCancelable(false)
            .show()
    }
    
    private fun navigateNext() {
        // Check auto-login and saved session
        val autoLoginEnabled = LoginPrefs.isAutoLoginEnabled(this)
        // The main screen opens only when a session exists and auto-login is enabled. Any other
        // case goes to login.
        val loggedIn = Auth.isLoggedIn(this) && autoLoginEnabled

        val next = if (loggedIn) MainActivity::class.java else LoginActivity::class.java
        val intent = Intent(this, next)
        // CLEAR_TASK keeps the splash out of the back stack, so back cannot return to it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
