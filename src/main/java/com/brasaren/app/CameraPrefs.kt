/*
 * Stores camera-scanning and feedback settings in a private SharedPreferences file, returning a
 * default for any key that has not been written yet. Each setter writes one key with apply, which
 * saves to disk in the background. The camera switches are layered: the camera counts as enabled
 * only when the device has a camera, and automatic camera counts as enabled only when the camera
 * is enabled. Volume and haptic intensity are clamped both when written and when read.
 */
package com.brasaren.app

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import kotlin.ranges.coerceIn

object CameraPrefs {
    private const val PREFS_NAME = "camera_prefs"
    private const val KEY_CAMERA_ENABLED = "camera_enabled"
    private const val KEY_AUTOMATIC_CAMERA = "automatic_camera"
    private const val KEY_AUDIO_FEEDBACK = "audio_feedback"
    private const val KEY_HAPTIC_FEEDBACK = "haptic_feedback"
    private const val KEY_AUDIO_VOLUME = "audio_volume"
    private const val KEY_HAPTIC_INTENSITY = "haptic_intensity"
    private const val KEY_LINE_ONLY_SCAN = "line_only_scan"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun hasCamera(context: Context): Boolean {
        // FEATURE_CAMERA_ANY is true for any camera, whether front, back or external.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    fun isCameraEnabled(context: Context): Boolean {
        // Without camera hardware this returns false whatever is stored, although setCameraEnabled
        // still saves the value.
        if (!hasCamera(context)) return false
        return getPrefs(context).getBoolean(KEY_CAMERA_ENABLED, true)
    }

    fun setCameraEnabled(context: Context, enabled: Boolean) {
        // apply updates the in-memory values at once, so a getter called right after this sees the
        // new value before it reaches disk.
        getPrefs(context).edit().putBoolean(KEY_CAMERA_ENABLED, enabled).apply()
    }

    fun isAutomaticCameraEnabled(context: Context): Boolean {
        // A stored true still reads as false while the camera is disabled or absent, so this
        // cannot be on unless the camera setting is on.
        if (!isCameraEnabled(context)) return false
        return getPrefs(context).getBoolean(KEY_AUTOMATIC_CAMERA, false)
    }

    fun setAutomaticCameraEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_AUTOMATIC_CAMERA, enabled).apply()
    }

    fun isAudioFeedbackEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_AUDIO_FEEDBACK, true)
    }

    fun setAudioFeedbackEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_AUDIO_FEEDBACK, enabled).apply()
    }

    fun isHapticFeedbackEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_HAPTIC_FEEDBACK, true)
    }

    fun setHapticFeedbackEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_HAPTIC_FEEDBACK, enabled).apply()
    }

    // Volume da beep dell'audio feedback, 0.0f - 1.0f (default 1.0f)
    fun getAudioVolume(context: Context): Float {
        // Clamping on read also corrects out-of-range values written by anything other than
        // setAudioVolume; for example a stored 1.5 reads as 1.0.
        return getPrefs(context).getFloat(KEY_AUDIO_VOLUME, 1.0f).coerceIn(0f, 1f)
    }

    fun setAudioVolume(context: Context, volume: Float) {
        getPrefs(context).edit().putFloat(KEY_AUDIO_VOLUME, volume.coerceIn(0f, 1f)).apply()
    }

    // Intensita' del feedback aptico, 0.1f - 1.0f (default 0.8f)
    fun getHapticIntensity(context: Context): Float {
        // The lower bound is 0.1 rather than 0, so a stored 0.05 reads as 0.1.
        return getPrefs(context).getFloat(KEY_HAPTIC_INTENSITY, 0.8f).coerceIn(0.1f, 1f)
    }

    fun setHapticIntensity(context: Context, intensity: Float) {
        getPrefs(context).edit().putFloat(KEY_HAPTIC_INTENSITY, intensity.coerceIn(0.1f, 1f)).apply()
    }

    // Modalita' scansione solo linee (default true)
    fun isLineOnlyScan(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_LINE_ONLY_SCAN, true)
    }

    fun setLineOnlyScan(context: Context, value: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_LINE_ONLY_SCAN, value).apply()
    }
}
