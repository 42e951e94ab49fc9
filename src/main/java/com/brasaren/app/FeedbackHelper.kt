package com.brasaren.app

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.brasaren.app.utils.SoundPlayer

/**
 * Sound and vibration feedback. Each part honours CameraPrefs: audio and haptic on/off, and the
 * haptic intensity as the vibration amplitude; SoundPlayer applies the audio volume.
 */
object FeedbackHelper {

    private fun vibrate(ctx: Context, timings: LongArray) {
        if (!CameraPrefs.isHapticFeedbackEnabled(ctx)) return
        val vibrator = ctx.getSystemService(Vibrator::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val amplitude = (CameraPrefs.getHapticIntensity(ctx) * 255).toInt().coerceIn(1, 255)
            // Even indexes are pauses, odd indexes are pulses at the chosen amplitude.
            val amplitudes = IntArray(timings.size) { if (it % 2 == 1) amplitude else 0 }
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(timings, -1)
        }
    }

    fun performHapticFeedback(ctx: Context) = vibrate(ctx, longArrayOf(0, 40))

    // Two longer pulses, so an error feels different from a confirmation.
    fun performErrorHapticFeedback(ctx: Context) = vibrate(ctx, longArrayOf(0, 150, 100, 150))

    fun playBeepSound(ctx: Context) {
        if (CameraPrefs.isAudioFeedbackEnabled(ctx)) SoundPlayer.playSuccess(ctx)
    }

    suspend fun performErrorCombinedFeedback(ctx: Context) {
        if (CameraPrefs.isAudioFeedbackEnabled(ctx)) SoundPlayer.playError(ctx)
        performErrorHapticFeedback(ctx)
    }
}
