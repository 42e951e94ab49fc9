/*
 * Builds the settings screen from five expandable sections. onCreate fills each one by inflating
 * its own layout into the section's content container, then wiring the controls to ThemePrefs,
 * LoginPrefs, CameraPrefs or live system state. In the scanner section, the camera switch follows
 * both the stored flag and the real CAMERA grant. The permissions section mirrors live grants and
 * sends the user to system settings for anything code cannot revoke; updatePermissionSwitches
 * redraws those switches after every change there and on each onResume. Update checks fetch on
 * Dispatchers.IO and compare version codes with the installed one, and the manual path can restart
 * the app through SplashActivity.
 */
package com.brasaren.app

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.brasaren.app.network.UpdateRepository
import com.brasaren.app.update.UpdateManager
import kotlinx.coroutines.launch

/**
 * Keeps no view references in fields: each handler looks its views up again by id. This works only
 * because onCreate has already inflated every section before any handler can run.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Handles the camera request started by the scanner section's camera switch. It finds the
     * switches through the activity rather than through a section container, which works because
     * the ids are unique once inflated. As a property initializer it is registered during
     * construction, before the activity starts, as the Activity Result API requires.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val switchCamera = findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchCamera)
        val switchAutomaticCamera = findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAutomaticCamera)
        val switchLineOnlyScan = findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchLineOnlyScan)
        // On grant the stored flag and the dependent switches are turned on. The user has already
        // checked the camera switch, so setting it again does not fire its listener.
        if (isGranted) {
            CameraPrefs.setCameraEnabled(this, true)
            switchCamera.isChecked = true
            switchAutomaticCamera.isEnabled = true
            switchLineOnlyScan.isEnabled = true
            Toast.makeText(this, "Kamera engedély megadva", Toast.LENGTH_SHORT).show()
        } else {
            // Nem adott engedélyt: a kapcsoló maradjon kikapcsolva
            CameraPrefs.setCameraEnabled(this, false)
            // Automatic mode is also cleared in storage, so it cannot stay on without a usable
            // camera.
            CameraPrefs.setAutomaticCameraEnabled(this, false)
            // The user had just checked this switch, so turning it off fires the camera switch
            // listener's off branch. That branch writes the same prefs again and also forces
            // line-only scan on.
            switchCamera.isChecked = false
            switchAutomaticCamera.isEnabled = false
            switchAutomaticCamera.isChecked = false
            switchLineOnlyScan.isEnabled = false
            // Automatikusan kapcsoljuk be a „Beolvasás csak a célzóvonalon” opciót
            switchLineOnlyScan.isChecked = true
            Toast.makeText(this, "Kamera engedély szükséges a funkció használatához", Toast.LENGTH_LONG).show()
        }
        // Ha ezalatt megnyitottuk az engedélyezési dialógust, frissítsük a jogosultság kapcsolókat
        val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
        // Keeps the permissions section's camera switch in step with the result, since both
        // switches show the same CAMERA grant.
        updatePermissionSwitches(section.getContentContainer())
    }

    /**
     * Order matters here: the content view must be set before any findViewById, and each setup
     * method inflates into its section before it reads that section's controls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_settings_new)
        title = getString(R.string.settings)

        val toolbar = findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)
        // The navigation icon only closes the screen; every control saves its own value as it
        // changes, so there is nothing to commit here.
        toolbar.setNavigationOnClickListener { finish() }

        // Setup sections
        setupAppearanceSection()
        setupAccountSection()
        setupScannerSection()
        setupPermissionsSection()
        setupUpdatesSection()
    }

    /**
     * Sets the radio group from the stored mode and applies that mode before the listener is
     * attached. Because of this order, the initial check() neither saves the mode nor shows a
     * toast.
     */
    private fun setupAppearanceSection() {
        val section = findViewById<ExpandableSectionView>(R.id.sectionAppearance)
        val contentLayout = section.getContentContainer()
        
        // Inflate the appearance section content
        layoutInflater.inflate(R.layout.section_appearance, contentLayout, true)
        
        val rg = contentLayout.findViewById<android.widget.RadioGroup>(R.id.radioTheme)
        // Initialize radio group selection from saved mode
        when (ThemePrefs.getMode(this)) {
            ThemePrefs.Mode.SYSTEM -> rg.check(R.id.rbThemeSystem)
            ThemePrefs.Mode.LIGHT -> rg.check(R.id.rbThemeLight)
            ThemePrefs.Mode.DARK -> rg.check(R.id.rbThemeDark)
        }
        // Apply current saved mode to ensure correct night mode on app resume
        applyNightModeByMode(ThemePrefs.getMode(this))

        // A change saves the mode first, then applies it. AppCompat recreates started activities
        // when the default night mode really changes, and the recreated onCreate reads the saved
        // value back.
        rg.setOnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                // Each of the three button ids maps to one mode; any other id falls back to LIGHT.
                R.id.rbThemeSystem -> ThemePrefs.Mode.SYSTEM
                R.id.rbThemeLight -> ThemePrefs.Mode.LIGHT
                R.id.rbThemeDark -> ThemePrefs.Mode.DARK
                else -> ThemePrefs.Mode.LIGHT
            }
            ThemePrefs.setMode(this, mode)
            applyNightModeByMode(mode)
            // The toast shows the enum name, for example DARK.
            Toast.makeText(this, "Téma mód frissítve: $mode", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The auto-login switch is set from LoginPrefs before its listener exists, so opening the
     * screen does not write the value back or show a toast.
     */
    private fun setupAccountSection() {
        val section = findViewById<ExpandableSectionView>(R.id.sectionAccount)
        val contentLayout = section.getContentContainer()
        
        // Inflate the account section content
        layoutInflater.inflate(R.layout.section_account, contentLayout, true)
        
        val switchAutoLogin = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAutoLogin)
        switchAutoLogin.isChecked = LoginPrefs.isAutoLoginEnabled(this)

        switchAutoLogin.setOnCheckedChangeListener { _, isChecked ->
            LoginPrefs.setAutoLoginEnabled(this, isChecked)
            if (isChecked) {
                Toast.makeText(this, "Automatikus bejelentkezés bekapcsolva", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Automatikus bejelentkezés kikapcsolva", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Wires the camera and feedback controls. Every initial value is set before any listener is
     * attached, so opening the screen writes no prefs and shows no toasts. After that, the
     * listeners keep two rules: the automatic and line-only switches are editable only while the
     * camera switch is on, and each slider is editable only while its feedback switch is on.
     */
    private fun setupScannerSection() {
        val section = findViewById<ExpandableSectionView>(R.id.sectionScanner)
        val contentLayout = section.getContentContainer()
        
        // Inflate the scanner section content
        layoutInflater.inflate(R.layout.section_scanner, contentLayout, true)
        
        val switchCamera = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchCamera)
        val switchAutomaticCamera = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAutomaticCamera)
        val switchLineOnlyScan = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchLineOnlyScan)
        val switchAudioFeedback = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchAudioFeedback)
        val switchHapticFeedback = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchHapticFeedback)
        val sliderAudioVolume = contentLayout.findViewById<com.google.android.material.slider.Slider>(R.id.sliderAudioVolume)
        val tvAudioVolumePct = contentLayout.findViewById<TextView>(R.id.tvAudioVolumePct)
        val sliderHapticIntensity = contentLayout.findViewById<com.google.android.material.slider.Slider>(R.id.sliderHapticIntensity)
        val tvHapticIntensityPct = contentLayout.findViewById<TextView>(R.id.tvHapticIntensityPct)
        val hapticIntensityRow = contentLayout.findViewById<View>(R.id.hapticIntensityRow)
        
        // Kamera elérhetőség ellenőrzése
        if (!CameraPrefs.hasCamera(this)) {
            // Without camera hardware both camera switches are locked off; the line-only switch is
            // left as the layout defines it.
            switchCamera.isEnabled = false
            switchCamera.isChecked = false
            switchCamera.text = "Kamera használata vonalkód beolvasáshoz (nem elérhető)"
            switchAutomaticCamera.isEnabled = false
            switchAutomaticCamera.isChecked = false
        } else {
            // Kamera engedély állapot - mindig a tényleges jogosultság szerinti állapotot mutassuk
            val enabled = CameraPrefs.isCameraEnabled(this) && hasCameraPermission()
            // Shows on only when both the stored flag and the live grant hold. For example, a
            // stored true with the permission revoked in system settings shows off, while the
            // stored flag itself stays true.
            switchCamera.isChecked = enabled
            // Automatikus mód csak akkor módosítható, ha a kamera is aktív
            switchAutomaticCamera.isEnabled = switchCamera.isChecked
            // The stored value is shown even while the switch is disabled.
            switchAutomaticCamera.isChecked = CameraPrefs.isAutomaticCameraEnabled(this)
            // Célzóvonal csak a kamera aktivitása esetén módosítható
            switchLineOnlyScan.isEnabled = switchCamera.isChecked
            switchLineOnlyScan.isChecked = CameraPrefs.isLineOnlyScan(this)
        }
        
        // Hang visszajelzés állapot beállítása
        switchAudioFeedback.isChecked = CameraPrefs.isAudioFeedbackEnabled(this)
        
        // Haptikus visszajelzés állapot beállítása
        switchHapticFeedback.isChecked = CameraPrefs.isHapticFeedbackEnabled(this)
        
        // Audio volume slider beállítása
        val initialVol = (CameraPrefs.getAudioVolume(this) * 100f).toInt().coerceIn(0, 100)
        // Stored volume is a fraction. For example, 0.456 becomes 45.6, truncates to 45 and shows
        // as 45%, clamped to 0..100.
        sliderAudioVolume.value = initialVol.toFloat()
        tvAudioVolumePct.text = "$initialVol%"
        // Each slider's lock follows its feedback switch's stored state; the switch listeners
        // below keep them in step afterwards.
        sliderAudioVolume.isEnabled = switchAudioFeedback.isChecked
        
        // Haptic intensity slider beállítása
        val initialHapticPct = (CameraPrefs.getHapticIntensity(this) * 100f).toInt().coerceIn(10, 100)
        // Intensity has a floor of 10: a stored 0.05 gives 5, which is clamped up to 10, so the
        // slider starts at 10%.
        sliderHapticIntensity.value = initialHapticPct.toFloat()
        tvHapticIntensityPct.text = "$initialHapticPct%"
        sliderHapticIntensity.isEnabled = switchHapticFeedback.isChecked
        
        // Runs for user taps and also for programmatic isChecked changes, such as
        // cameraPermissionLauncher turning the switch off after a denial.
        switchCamera.setOnCheckedChangeListener { _, isChecked ->
            if (!CameraPrefs.hasCamera(this)) {
                // Guard for devices without a camera; setup has already disabled the switch in
                // that case.
                switchCamera.isChecked = false
                Toast.makeText(this, "Ez az eszköz nem rendelkezik kamerával", Toast.LENGTH_LONG).show()
                return@setOnCheckedChangeListener
            }
            
            if (isChecked) {
                if (hasCameraPermission()) {
                    CameraPrefs.setCameraEnabled(this, true)
                    switchAutomaticCamera.isEnabled = true
                    switchLineOnlyScan.isEnabled = true
                    Toast.makeText(this, "Kamera használat engedélyezve", Toast.LENGTH_SHORT).show()
                } else {
                    // Without the grant, the switch stays checked but nothing is stored yet.
                    // cameraPermissionLauncher stores the flag on grant, or turns the switch back
                    // off on denial.
                    cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
                }
            } else {
                // Turning the camera off resets its dependents: automatic mode is cleared in
                // storage and on screen, and line-only scan is forced on.
                CameraPrefs.setCameraEnabled(this, false)
                // Kikapcsoláskor az automatikus módot is kikapcsoljuk
                CameraPrefs.setAutomaticCameraEnabled(this, false)
                switchAutomaticCamera.isEnabled = false
                // When automatic mode was on, unchecking it here also fires its listener, which
                // writes false once more.
                switchAutomaticCamera.isChecked = false
                // Kamera kikapcsolásakor a „Beolvasás csak a célzóvonalon” opció legyen bekapcsolva
                switchLineOnlyScan.isEnabled = false
                // When the state changes, this fires the line-only listener below; that listener
                // stores the value through CameraPrefs.setLineOnlyScan and shows its own toast.
                switchLineOnlyScan.isChecked = true
                Toast.makeText(this, "Kamera használat letiltva", Toast.LENGTH_SHORT).show()
            }
        }

        // Only stores the choice and reports it. The switch is reachable only while enabled, that
        // is, while the camera switch is on.
        switchAutomaticCamera.setOnCheckedChangeListener { _, isChecked ->
            CameraPrefs.setAutomaticCameraEnabled(this, isChecked)
            if (isChecked) {
                Toast.makeText(this, "Automatikus kamerahasználat engedélyezve", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Automatikus kamerahasználat letiltva", Toast.LENGTH_SHORT).show()
            }
        }
        
        // Stores the flag and locks or unlocks the volume slider; the stored volume itself is kept
        // for when audio is turned back on.
        switchAudioFeedback.setOnCheckedChangeListener { _, isChecked ->
            CameraPrefs.setAudioFeedbackEnabled(this, isChecked)
            sliderAudioVolume.isEnabled = isChecked
            if (isChecked) {
                Toast.makeText(this, "Hangalapú visszajelzés engedélyezve", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Hangalapú visszajelzés letiltva", Toast.LENGTH_SHORT).show()
            }
        }
        
        // Stores only user drags; programmatic value sets, like the initial one above, are
        // ignored. For example, a drag to 73.0 stores 0.73 and shows 73%.
        sliderAudioVolume.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                val pct = value.toInt().coerceIn(0, 100)
                tvAudioVolumePct.text = "$pct%"
                CameraPrefs.setAudioVolume(this, pct / 100f)
            }
        }
        
        // Play test sound when user stops dragging the audio volume slider
        sliderAudioVolume.addOnSliderTouchListener(object: com.google.android.material.slider.Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: com.google.android.material.slider.Slider) { /* no-op */ }
            // Plays the sample once, when the drag ends; nothing plays while audio feedback is
            // off.
            override fun onStopTrackingTouch(slider: com.google.android.material.slider.Slider) {
                // Play test sound with the new volume level
                if (switchAudioFeedback.isChecked) {
                    // Launched on lifecycleScope, so the sound call is tied to this activity's
                    // lifecycle.
                    lifecycleScope.launch {
                        FeedbackHelper.playBeepSound(this@SettingsActivity)
                    }
                }
            }
        })
        
        // Besides disabling the slider, turning haptics off hides the whole intensity row. Audio
        // only disables its slider.
        switchHapticFeedback.setOnCheckedChangeListener { _, isChecked ->
            CameraPrefs.setHapticFeedbackEnabled(this, isChecked)
            sliderHapticIntensity.isEnabled = isChecked
            hapticIntensityRow.visibility = if (isChecked) View.VISIBLE else View.GONE
            if (isChecked) {
                Toast.makeText(this, "Haptikus visszajelzés engedélyezve", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Haptikus visszajelzés letiltva", Toast.LENGTH_SHORT).show()
            }
        }
        
        // Set initial visibility for haptic intensity row
        hapticIntensityRow.visibility = if (switchHapticFeedback.isChecked) View.VISIBLE else View.GONE
        
        // Same rule as the volume slider, but with a 10% floor. For example, a drag to 5.0 stores
        // 0.10 and shows 10%.
        sliderHapticIntensity.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                val pct = value.toInt().coerceIn(10, 100)
                tvHapticIntensityPct.text = "$pct%"
                CameraPrefs.setHapticIntensity(this, pct / 100f)
            }
        }
        
        // Test haptic feedback when user stops dragging the intensity slider
        sliderHapticIntensity.addOnSliderTouchListener(object: com.google.android.material.slider.Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: com.google.android.material.slider.Slider) { /* no-op */ }
            // Gives one haptic pulse after the drag ends, so the new intensity can be felt;
            // nothing happens while haptic feedback is off.
            override fun onStopTrackingTouch(slider: com.google.android.material.slider.Slider) {
                // Trigger haptic feedback so user can feel the new intensity
                if (switchHapticFeedback.isChecked) {
                    FeedbackHelper.performHapticFeedback(this@SettingsActivity)
                }
            }
        })
        
        // Célzóvonalas beolvasás kapcsoló logika
        switchLineOnlyScan.setOnCheckedChangeListener { _, isChecked ->
            CameraPrefs.setLineOnlyScan(this, isChecked)
            // Also fires when the camera switch or a denied camera request forces this switch on,
            // so those paths store the value here too.
            if (isChecked) {
                Toast.makeText(this, "Beolvasás csak a célzóvonal mentén", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Beolvasás teljes területen", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Inflates the permission switches; setupPermissionSwitches then adds their listeners and
     * initial state.
     */
    private fun setupPermissionsSection() {
        val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
        val contentLayout = section.getContentContainer()
        
        // Inflate the permissions section content
        layoutInflater.inflate(R.layout.section_permissions, contentLayout, true)
        
        // Setup permission switches
        setupPermissionSwitches(contentLayout)
    }
    
    /**
     * Inflates the updates section and hands its views to setupVersionInfo.
     */
    private fun setupUpdatesSection() {
        val section = findViewById<ExpandableSectionView>(R.id.sectionUpdates)
        val contentLayout = section.getContentContainer()
        
        // Inflate the updates section content
        layoutInflater.inflate(R.layout.section_updates, contentLayout, true)
        
        // Setup version information and check updates button
        setupVersionInfo(contentLayout)
    }

    /**
     * Grants can change in system settings while this screen is away, for example after
     * openAppDetailsSettings, so the permission switches are redrawn from live state on every
     * return. onResume runs after onCreate, so the section is already inflated.
     */
    override fun onResume() {
        super.onResume()
        // Frissítsük a jogosultság kapcsolókat, mivel lehet, hogy változtak a beállítások
        val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
        updatePermissionSwitches(section.getContentContainer())
    }
    
    /**
     * Shows the installed versionName, wires the manual check button, and starts a silent check
     * right away. As a result, each creation of the screen makes one update request.
     */
    private fun setupVersionInfo(contentLayout: ViewGroup) {
        val tvCurrentVersion = contentLayout.findViewById<TextView>(R.id.tvCurrentVersion)
        val tvLatestVersion = contentLayout.findViewById<TextView>(R.id.tvLatestVersion)
        val btnCheckForUpdates = contentLayout.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnCheckForUpdates)

        // Display current version
        try {
            // Any exception from the package lookup shows a question mark instead of a version.
            val pkg = packageManager.getPackageInfo(packageName, 0)
            val ver = pkg.versionName
            tvCurrentVersion.text = ver
        } catch (e: Exception) {
            tvCurrentVersion.text = "?"
        }

        // Button click handler
        btnCheckForUpdates.setOnClickListener {
            checkForUpdatesManually(tvLatestVersion, btnCheckForUpdates)
        }

        // Check latest version from API in the background (silently)
        checkLatestVersionSilent(tvLatestVersion)
    }
    
    /**
     * Updates only the label and never shows a dialog. The request runs on Dispatchers.IO, and the
     * code after withContext runs back on the main thread that lifecycleScope uses, so touching
     * views there is allowed.
     */
    private fun checkLatestVersionSilent(tvLatestVersion: TextView) {
        // Ellenőrizzük a legújabb verziót az API-ból (háttérben, csendben)
        lifecycleScope.launch {
            try {
                val latest = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
                }

                Log.d("SettingsActivity", "Update check result: $latest")

                // A null result, a false ok or exists flag, and any exception all end in the same
                // Hiba label; only the log tells them apart.
                if (latest == null) {
                    tvLatestVersion.text = "Hiba"
                    Log.w("SettingsActivity", "UpdateRepository returned null")
                    return@launch
                }

                if (latest.ok && latest.exists) {
                    val latestVersionName = latest.versionName ?: "?"

                    // Csak a versionCode számokat hasonlítjuk össze (a telepített verzióét)
                    val currentVersionCode = UpdateManager.installedVersionCode(this@SettingsActivity)
                    // Only version codes decide; names are just displayed. For example, server
                    // code 42 against installed 41 is outdated, while 41 against 41 is not. A
                    // missing server code counts as 0, so it never reads as outdated against an
                    // installed code of 0 or more.
                    val outdated = (latest.versionCode ?: 0) > currentVersionCode

                    if (outdated) {
                        // Outdated gets a warning mark and color; current gets a check mark and
                        // the success color. The error paths change only the text and leave
                        // whatever color was set before.
                        tvLatestVersion.text = "${latestVersionName} ⚠️"
                        tvLatestVersion.setTextColor(getColor(R.color.warning_color))
                    } else {
                        tvLatestVersion.text = "${latestVersionName} ✓"
                        tvLatestVersion.setTextColor(getColor(R.color.success_color))
                    }
                } else {
                    tvLatestVersion.text = "Hiba"
                    Log.w("SettingsActivity", "Invalid API response: ok=${latest.ok}, exists=${latest.exists}")
                }
            } catch (e: Exception) {
                tvLatestVersion.text = "Hiba"
                Log.e("SettingsActivity", "Error checking version: ${e.message}", e)
            }
        }
    }
    
    /**
     * Uses the same request and comparison as the silent check, but answers every outcome with a
     * dialog and offers the update. The button stays disabled while the request runs, so repeated
     * taps cannot start parallel checks.
     */
    private fun checkForUpdatesManually(tvLatestVersion: TextView, button: com.google.android.material.button.MaterialButton) {
        button.isEnabled = false
        button.text = "Ellenőrzés..."

        lifecycleScope.launch {
            try {
                val latest = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    UpdateRepository.checkLatest(BuildConfig.BASE_URL, BuildConfig.API_APP_LATEST)
                }

                // Restored before the result is inspected, so every branch below, including the
                // early return on null, leaves the button usable; the catch restores it for the
                // exception path.
                button.isEnabled = true
                button.text = "Frissítés ellenőrzése"

                Log.d("SettingsActivity", "Manual update check result: $latest")

                if (latest == null) {
                    tvLatestVersion.text = "Hiba"
                    AlertDialog.Builder(this@SettingsActivity)
                        .setTitle("Hiba")
                        .setMessage("Nem sikerült kapcsolódni a frissítési szerverhez. Ellenőrizd az internetkapcsolatot.")
                        .setPositiveButton("OK", null)
                        .show()
                    return@launch
                }

                if (latest.ok && latest.exists) {
                    val latestVersionName = latest.versionName ?: "?"
                    // Used only in the dialog text. If this lookup throws, the catch below reports
                    // with a toast instead of a dialog.
                    val currentVersionName = packageManager.getPackageInfo(packageName, 0).versionName

                    // Csak a versionCode számokat hasonlítjuk össze (a telepített verzióét)
                    val currentVersionCode = UpdateManager.installedVersionCode(this@SettingsActivity)
                    val outdated = (latest.versionCode ?: 0) > currentVersionCode

                    if (outdated) {
                        tvLatestVersion.text = "${latestVersionName} ⚠️"
                        tvLatestVersion.setTextColor(getColor(R.color.warning_color))

                        // Choosing the positive button restarts the app through
                        // startUpdateProcess; the negative button only closes the dialog.
                        AlertDialog.Builder(this@SettingsActivity)
                            .setTitle("Frissítés elérhető")
                            .setMessage("Új verzió érhető el: ${latestVersionName}\n\nJelenlegi verzió: ${currentVersionName}\n\nSzeretné most letölteni és telepíteni a frissítést?")
                            .setPositiveButton("Frissítés most") { _, _ ->
                                startUpdateProcess()
                            }
                            .setNegativeButton("Később", null)
                            .show()
                    } else {
                        tvLatestVersion.text = "${latestVersionName} ✓"
                        tvLatestVersion.setTextColor(getColor(R.color.success_color))

                        AlertDialog.Builder(this@SettingsActivity)
                            .setTitle("Naprakész")
                            .setMessage("Az alkalmazás a legújabb verzióban van (v${currentVersionName}).")
                            .setPositiveButton("OK", null)
                            .show()
                    }
                } else {
                    tvLatestVersion.text = "Hiba"
                    AlertDialog.Builder(this@SettingsActivity)
                        .setTitle("Hiba")
                        .setMessage("A szerver nem adott vissza érvényes verzió információt.\n\nAPI válasz: ok=${latest.ok}, exists=${latest.exists}")
                        .setPositiveButton("OK", null)
                        .show()
                }
            } catch (e: Exception) {
                // Any exception, from the request or from the package lookup, lands here: the
                // button is restored and the message goes to a toast.
                button.isEnabled = true
                button.text = "Frissítés ellenőrzése"
                tvLatestVersion.text = "Hiba"

                Toast.makeText(this@SettingsActivity, "Hiba történt: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    /**
     * Starts SplashActivity in a fresh task with force_update_check set to true; what that extra
     * triggers is up to SplashActivity.
     */
    fun startUpdateProcess() {
        // Restart from the splash screen with a forced update check
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair finishes this activity and
        // every other activity in the task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("force_update_check", true)
        startActivity(intent)
    }

    /**
     * Attaches listeners to the three permission switches, then draws their initial state. A
     * switch tap only starts a request or opens settings; every listener ends by resetting the
     * checked state from live grants through updatePermissionSwitches.
     */
    private fun setupPermissionSwitches(contentLayout: ViewGroup) {
        val swPermCamera = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermCamera)
        val swPermNotif = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermNotifications)
        val swPermInstall = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermInstallUnknown)

        // Kamera jogosultság kapcsoló
        swPermCamera.setOnCheckedChangeListener { _, isChecked ->
            val granted = hasCameraPermission()
            // Four cases: on without a grant requests the permission; off with a grant opens app
            // settings, since runtime grants cannot be revoked from code; the other two cases only
            // redraw.
            if (isChecked && !granted) {
                // Kapcsoláskor kérjünk engedélyt
                requestPermCameraLauncher.launch(android.Manifest.permission.CAMERA)
            } else if (!isChecked && granted) {
                // Revokáláshoz nincs runtime API, vigyük a felhasználót az alkalmazás beállításaihoz
                openAppDetailsSettings()
                Toast.makeText(this, "Kapcsold ki a kamera engedélyt a beállításokban", Toast.LENGTH_SHORT).show()
            }
            // Frissítés a kapcsolók állapotára
            val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
            // The redraw snaps the switch back to the live grant. For example, a tap to on while
            // the request dialog is pending sets it back to off. That fires this listener once
            // more with false and no grant, which hits neither branch, and the second redraw
            // changes nothing, so the chain ends.
            updatePermissionSwitches(section.getContentContainer())
        }

        // Értesítések jogosultság kapcsoló (Android 13+)
        swPermNotif.setOnCheckedChangeListener { _, isChecked ->
            val requiresNotifPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            // Before Android 13 there is no notification runtime permission; the switch is hidden
            // then, and a change only leads to the redraw.
            if (requiresNotifPerm) {
                val granted = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                if (isChecked && !granted) {
                    requestPermNotificationLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                } else if (!isChecked && granted) {
                    // Nincs specifikus revocation API, vigyük az alkalmazás értesítési beállításaihoz, majd általános részletek.
                    openAppNotificationSettings()
                    Toast.makeText(this, "Kapcsold ki az értesítéseket a beállításokban", Toast.LENGTH_SHORT).show()
                }
            }
            // Frissítés a kapcsolók állapotára
            val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
            updatePermissionSwitches(section.getContentContainer())
        }

        // Ismeretlen forrásból telepítés engedély kapcsoló
        swPermInstall.setOnCheckedChangeListener { _, isChecked ->
            val can = UpdateManager.canInstallPackages(this)
            // Install permission has no request dialog, so both directions open the same system
            // screen. The redraw right after still shows the old state; onResume corrects it once
            // the user comes back.
            if (isChecked && !can) {
                openInstallUnknownSourcesSettings()
                Toast.makeText(this, "Engedélyezd az ismeretlen forrásból telepítést", Toast.LENGTH_LONG).show()
            } else if (!isChecked && can) {
                // Nincs programozott visszavonás, vigyük a felhasználót a beállításokba
                openInstallUnknownSourcesSettings()
                Toast.makeText(this, "Tiltsd le az ismeretlen forrásból telepítést a beállításokban", Toast.LENGTH_LONG).show()
            }
            // Frissítés a kapcsolók állapotára
            val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
            updatePermissionSwitches(section.getContentContainer())
        }

        // Kezdőállapot beállítása
        updatePermissionSwitches(contentLayout)
    }

    /**
     * The only place that sets the permission switches' checked state, read from live grants
     * rather than stored prefs. Setting isChecked fires the listeners from setupPermissionSwitches
     * only when the value changes, so repeated calls settle.
     */
    private fun updatePermissionSwitches(contentLayout: ViewGroup) {
        val swPermCamera = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermCamera)
        val swPermNotif = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermNotifications)
        val swPermInstall = contentLayout.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switchPermInstallUnknown)

        val camGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        swPermCamera.isChecked = camGranted

        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU); on earlier versions the switch is
        // hidden and its checked state is left alone.
        val notifRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        if (notifRequired) {
            val notifGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            swPermNotif.isVisible = true
            swPermNotif.isChecked = notifGranted
        } else {
            swPermNotif.isVisible = false
        }

        val canInstall = UpdateManager.canInstallPackages(this)
        swPermInstall.isChecked = canInstall
    }

    /**
     * Result handler for the permissions section's camera switch. It only toasts on grant and
     * redraws; unlike cameraPermissionLauncher, it does not touch CameraPrefs. It is declared
     * after the methods, but property initializers still run at construction, before onCreate.
     */
    private val requestPermCameraLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            Toast.makeText(this, "Kamera engedély megadva", Toast.LENGTH_SHORT).show()
        }
        // Frissítés a kapcsolók állapotára
        val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
        updatePermissionSwitches(section.getContentContainer())
    }

    /**
     * Same pattern for the notification permission: a toast on grant, then a redraw either way.
     */
    private val requestPermNotificationLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            Toast.makeText(this, "Értesítési engedély megadva", Toast.LENGTH_SHORT).show()
        }
        // Frissítés a kapcsolók állapotára
        val section = findViewById<ExpandableSectionView>(R.id.sectionPermissions)
        updatePermissionSwitches(section.getContentContainer())
    }

    /**
     * Opens this app's system details page; any exception from starting it is ignored without
     * feedback.
     */
    private fun openAppDetailsSettings() {
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (_: Exception) { }
    }

    /**
     * Delegates to UpdateManager; a thrown exception becomes a toast.
     */
    private fun openInstallUnknownSourcesSettings() {
        try {
            UpdateManager.openInstallPermissionSettings(this)
        } catch (_: Exception) {
            Toast.makeText(this, "Nem sikerült megnyitni a telepítési beállításokat", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Tries the per-app notification settings first and falls back to the app details page. A
     * toast appears only when both launches throw.
     */
    private fun openAppNotificationSettings() {
        try {
            // Preferált út: ACTION_APP_NOTIFICATION_SETTINGS az adott csomagra.
            val intent = Intent().apply {
                action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (_: Exception) {
            // Visszaesés: alkalmazás részletek oldal megnyitása, ahol az értesítési engedélyek érhetők el.
            try {
                val fallback = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:${packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(fallback)
            } catch (_: Exception) {
                Toast.makeText(this, "Nem sikerült megnyitni a beállításokat", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Shared by the scanner and permission listeners; it is the same check
     * updatePermissionSwitches makes inline.
     */
    private fun hasCameraPermission(): Boolean {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    // Helper to apply night mode derived from saved theme mode
    private fun applyNightModeByMode(mode: ThemePrefs.Mode) {
        // The when covers all three modes with no else, so adding a mode to ThemePrefs.Mode makes
        // this fail to compile until it is mapped.
        val nightMode = when (mode) {
            ThemePrefs.Mode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            ThemePrefs.Mode.LIGHT  -> AppCompatDelegate.MODE_NIGHT_NO
            ThemePrefs.Mode.DARK   -> AppCompatDelegate.MODE_NIGHT_YES
        }
        // Sets the process-wide default, so it applies to every AppCompat activity, not just this
        // one.
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
}
