/*
 * Drives SettingsActivity under Robolectric and checks that each control saves its preference,
 * updates the controls that depend on it, and opens the right permission prompt, settings screen
 * or dialog. Input goes in through real clicks and touch events. Permission prompts are answered
 * by feeding a result back into the activity, and dialogs are found by polling for the newest
 * showing AlertDialog with a given title. Update tests change Backend.state.release or the
 * installed version code first, then wait, because the version check reaches the screen
 * asynchronously.
 */
package com.brasaren.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.SoundPool
import android.os.Vibrator
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.brasaren.app.utils.SoundPlayer
import com.brasaren.stubs.Backend
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class SettingsTest : AppTest() {
    /**
     * Sets the camera feature before launching, so the screen is built against it; camera = false
     * is used to check that the camera switch comes up disabled.
     */
    private fun start(camera: Boolean = true): SettingsActivity {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, camera)
        return launch(SettingsActivity::class.java).get()
    }

    private fun SettingsActivity.sw(id: Int) = findViewById<SwitchMaterial>(id)
    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fakes a finger sweep that ends at fraction to of the width: down at the mirror point 1 - to,
     * four equal moves, up at to, then idles the main looper so release listeners have run. For to
     * = 0 the x fractions are 1, 0.75, 0.5, 0.25, 0, 0; for to = 0.5 every point is the middle.
     */
    private fun drag(s: Slider, to: Float) {
        val y = s.height / 2f
        fun ev(action: Int, x: Float) = MotionEvent.obtain(0, 0, action, x, y, 0).let { s.dispatchTouchEvent(it); it.recycle() }
        ev(MotionEvent.ACTION_DOWN, s.width * (1 - to))
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, s.width * ((1 - to) + (2 * to - 1) * i / 4))
        ev(MotionEvent.ACTION_UP, s.width * to)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Answers the prompt the activity started for a result: asserts it asks for exactly perm,
     * grants perm in the shadow application if granted, then delivers 0 or -1, the values of
     * PERMISSION_GRANTED and PERMISSION_DENIED. Each call consumes one pending request.
     */
    private fun answer(a: Activity, perm: String, granted: Boolean) {
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val i = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(listOf(perm), i.getStringArrayExtra(names)!!.toList())
        // The grant comes before the result so that a permission check made while handling the
        // result already sees it.
        if (granted) shadowOf(app).grantPermissions(perm)
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, Intent().putExtra(names, arrayOf(perm))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1)))
    }

    /**
     * Requiring isShowing keeps a dismissed dialog with the same title from matching.
     */
    private fun dialog(title: String): AlertDialog {
        waitFor("dialog $title") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title } == true
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun checkUpdates(a: SettingsActivity, title: String): AlertDialog {
        // Without this, a second check that ends in the same title as the first could match the
        // old dialog at once.
        ShadowDialog.getLatestDialog()?.dismiss()
        a.findViewById<View>(R.id.btnCheckForUpdates).performClick()
        return dialog(title)
    }

    @Test
    fun themeIsSavedAndAppliedAtOnce() {
        // Look-ups go through c.get() because a night-mode change can recreate the activity.
        val c = launch(SettingsActivity::class.java)
        assertTrue(c.get().findViewById<RadioButton>(R.id.rbThemeSystem).isChecked)
        fun pick(id: Int, mode: ThemePrefs.Mode, night: Int, ui: Int?) {
            c.get().findViewById<RadioButton>(id).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(mode, ThemePrefs.getMode(app))
            assertEquals(night, AppCompatDelegate.getDefaultNightMode())
            // uiMode is checked only for dark and light; under the system option it depends on the
            // device.
            ui?.let { assertEquals(it, c.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) }
            assertTrue(c.get().findViewById<RadioButton>(id).isChecked)
        }
        pick(R.id.rbThemeDark, ThemePrefs.Mode.DARK, AppCompatDelegate.MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_YES)
        pick(R.id.rbThemeLight, ThemePrefs.Mode.LIGHT, AppCompatDelegate.MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_NO)
        pick(R.id.rbThemeSystem, ThemePrefs.Mode.SYSTEM, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, null)
    }

    @Test
    fun autoLoginSwitchIsSaved() {
        // s belongs to the first activity: the second start() proves the value was stored, and
        // later clicks on s still write the preference.
        val s = start().sw(R.id.switchAutoLogin)
        assertFalse(s.isChecked)
        s.performClick()
        assertTrue(LoginPrefs.isAutoLoginEnabled(app))
        assertTrue(start().sw(R.id.switchAutoLogin).isChecked)
        s.performClick()
        assertFalse(LoginPrefs.isAutoLoginEnabled(app))
    }

    @Test
    fun cameraSwitchesAreSavedAndCameraOffTurnsAutoOffAndLineOnlyOn() {
        // With the permission granted before launch, the camera switch starts on, its two
        // dependent switches are enabled and line-only scan is on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = start()
        val cam = a.sw(R.id.switchCamera)
        val auto = a.sw(R.id.switchAutomaticCamera)
        val line = a.sw(R.id.switchLineOnlyScan)
        assertTrue(cam.isChecked && auto.isEnabled && line.isEnabled && line.isChecked)
        auto.performClick()
        line.performClick()
        assertTrue(CameraPrefs.isAutomaticCameraEnabled(app))
        assertFalse(CameraPrefs.isLineOnlyScan(app))
        // Turning the camera off forces automatic camera off and disables it, and turns line-only
        // scan back on while disabling it. Turning the camera on again re-enables both but leaves
        // automatic camera off.
        cam.performClick()
        assertFalse(CameraPrefs.isCameraEnabled(app))
        assertTrue(CameraPrefs.isLineOnlyScan(app))
        assertFalse(auto.isChecked || auto.isEnabled || line.isEnabled)
        assertTrue(line.isChecked)
        cam.performClick()
        assertTrue(CameraPrefs.isCameraEnabled(app) && auto.isEnabled && line.isEnabled)
        assertFalse(CameraPrefs.isAutomaticCameraEnabled(app))
    }

    @Test
    fun cameraSwitchAsksForPermissionAndFollowsTheAnswer() {
        // Without a grant the switch starts off and each click raises a prompt that answer()
        // resolves. A denial leaves the camera and automatic switches off with line-only scan on;
        // a grant turns the camera and its permission switch on.
        val a = start()
        val cam = a.sw(R.id.switchCamera)
        assertFalse(cam.isChecked)
        cam.performClick()
        answer(a, Manifest.permission.CAMERA, false)
        assertFalse(cam.isChecked || CameraPrefs.isCameraEnabled(app) || a.sw(R.id.switchAutomaticCamera).isEnabled)
        assertTrue(a.sw(R.id.switchLineOnlyScan).isChecked)
        cam.performClick()
        answer(a, Manifest.permission.CAMERA, true)
        assertTrue(cam.isChecked && CameraPrefs.isCameraEnabled(app) && a.sw(R.id.switchAutomaticCamera).isEnabled)
        assertTrue(a.sw(R.id.switchPermCamera).isChecked)

        // A device with no camera gets a disabled, unchecked switch with "nem elérhető" in its
        // label.
        val none = start(camera = false).sw(R.id.switchCamera)
        assertFalse(none.isEnabled || none.isChecked)
        assertTrue(none.text.contains("nem elérhető"))
    }

    @Test
    fun audioFeedbackVolumeSavesOnDragAndBeepsOnRelease() {
        val a = start()
        // get(null) reads the static soundPool of SoundPlayer; the shadow pool then marks the beep
        // loaded and forgets earlier plays, so only the play from the slider release is left.
        val pool = SoundPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(null) as SoundPool
        shadowOf(pool).notifyResourceLoaded(R.raw.beep, true)
        shadowOf(pool).clearPlayed()
        val sw = a.sw(R.id.switchAudioFeedback)
        val sl = a.findViewById<Slider>(R.id.sliderAudioVolume)
        assertTrue(sw.isChecked && sl.isEnabled)
        assertEquals("100%", a.text(R.id.tvAudioVolumePct))
        drag(sl, 0.5f)
        val v = sl.value
        // Only a range is checked, because the value reached at the middle depends on the slider's
        // geometry.
        assertTrue(v > 0f && v < 100f)
        assertEquals("${v.toInt()}%", a.text(R.id.tvAudioVolumePct))
        // The slider value is saved as a fraction, e.g. 50 becomes 0.5, and the single beep on
        // release plays at that volume. Dragging fully left saves exactly 0, with no floor.
        assertEquals(v / 100f, CameraPrefs.getAudioVolume(app), 1e-4f)
        assertEquals(v / 100f, shadowOf(pool).getResourcePlaybacks(R.raw.beep).single().leftVolume, 1e-4f)
        drag(sl, 0f)
        assertEquals(0f, CameraPrefs.getAudioVolume(app))
        assertEquals("0%", a.text(R.id.tvAudioVolumePct))
        sw.performClick()
        assertFalse(CameraPrefs.isAudioFeedbackEnabled(app) || sl.isEnabled)
    }

    @Test
    fun hapticFeedbackIntensityRowSavesAndVibratesOnRelease() {
        val a = start()
        val sw = a.sw(R.id.switchHapticFeedback)
        val sl = a.findViewById<Slider>(R.id.sliderHapticIntensity)
        val row = a.findViewById<View>(R.id.hapticIntensityRow)
        val vib = shadowOf(app.getSystemService(Vibrator::class.java))
        assertEquals("80%", a.text(R.id.tvHapticIntensityPct))
        drag(sl, 0.5f)
        val v = sl.value
        // The low bound is 10, not 0, because intensity is floored: fully left saves 0.1 and fully
        // right saves 1.
        assertTrue(v > 10f && v < 100f)
        assertEquals("${v.toInt()}%", a.text(R.id.tvHapticIntensityPct))
        assertEquals(v / 100f, CameraPrefs.getHapticIntensity(app), 1e-4f)
        // The release vibrates once: zero delay, then 40 ms on.
        assertEquals(listOf(0L, 40L), vib.pattern.toList())
        drag(sl, 0f)
        assertEquals(0.1f, CameraPrefs.getHapticIntensity(app), 1e-4f)
        drag(sl, 1f)
        assertEquals(1f, CameraPrefs.getHapticIntensity(app), 1e-4f)
        sw.performClick()
        assertFalse(CameraPrefs.isHapticFeedbackEnabled(app))
        // Turning haptics off hides the whole row, whereas the audio switch only disables its
        // slider.
        assertEquals(View.GONE, row.visibility)
        sw.performClick()
        assertEquals(View.VISIBLE, row.visibility)
    }

    @Test
    fun permissionSwitchesMirrorGrantsAndSendUserToAskOrSettings() {
        val c = launch(SettingsActivity::class.java)
        val a = c.get()
        val cam = a.sw(R.id.switchPermCamera)
        val notif = a.sw(R.id.switchPermNotifications)
        val inst = a.sw(R.id.switchPermInstallUnknown)
        assertFalse(cam.isChecked || notif.isChecked || inst.isChecked)
        cam.performClick()
        answer(a, Manifest.permission.CAMERA, false)
        notif.performClick()
        answer(a, Manifest.permission.POST_NOTIFICATIONS, true)
        assertFalse(cam.isChecked)
        assertTrue(notif.isChecked)
        // Unknown-source installs have no prompt, so the click opens the system settings screen
        // and the switch stays off until a grant is seen.
        inst.performClick()
        assertFalse(inst.isChecked)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming makes the screen re-read grants that were made outside it.
        c.pause().resume()
        assertTrue(cam.isChecked && inst.isChecked)
        // Clicking a granted permission opens this app's details page and leaves the switch on.
        cam.performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.action)
        assertEquals("package:com.brasaren.app", i.dataString)
        assertTrue(cam.isChecked)
    }

    @Test
    fun updatesShowCurrentAndLatestMarkedByVersionCode() {
        // The mark flips between release codes 159455 and 159456: a code at or below that point
        // counts as current, and a higher one gets the warning mark and colour. The label shows
        // the unchanged versionName, so only the mark differs.
        for ((code, mark) in listOf(159455 to "✓", 159454 to "✓", 159456 to "⚠️")) {
            Backend.state.release!!.versionCode = code
            val a = start()
            assertEquals("1.59.455", a.text(R.id.tvCurrentVersion))
            waitFor("latest $code") { a.text(R.id.tvLatestVersion) == "1.59.455 $mark" }
            val colour = if (mark == "✓") R.color.success_color else R.color.warning_color
            assertEquals(app.getColor(colour), a.findViewById<TextView>(R.id.tvLatestVersion).currentTextColor)
        }
        // Raising the installed code to 159460 makes an equal release code current again.
        installedVersion(159460)
        Backend.state.release!!.versionCode = 159460
        val a = start()
        waitFor("installed release") { a.text(R.id.tvLatestVersion) == "1.59.455 ✓" }
    }

    @Test
    fun checkForUpdatesShowsUpToDateUpdateOrErrorDialog() {
        val a = start()
        checkUpdates(a, "Naprakész")
        Backend.state.release!!.apply { versionCode = 159456; versionName = "1.60.0" }
        checkUpdates(a, "Frissítés elérhető")
        assertEquals("1.60.0 ⚠️", a.text(R.id.tvLatestVersion))
        installedVersion(159456)
        checkUpdates(a, "Naprakész")
        // With no release, the backend's latest answer has exists = false, which the screen shows
        // as the "Hiba" dialog and label.
        Backend.state.release = null
        checkUpdates(a, "Hiba")
        assertEquals("Hiba", a.text(R.id.tvLatestVersion))
    }

    @Test
    fun updateNowRestartsAtSplash() {
        Backend.state.release!!.versionCode = 159456
        val a = start()
        val b = checkUpdates(a, "Frissítés elérhető").getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Frissítés most", b.text.toString())
        b.performClick()
        ShadowLooper.idleMainLooper()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, i.component!!.className)
        // The flags are compared exactly: the splash opens in a new task that clears the current
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, i.flags)
    }
}
