/*
 * Plays short success and error sounds through one lazily built SoundPool shared by all callers.
 * Each play call first runs ensureInitialized, which starts loading both samples and stores their
 * IDs; the load-complete listener sets the ready flags later, so a play made during loading
 * returns false. Play methods report true only for a nonzero stream ID and turn exceptions into
 * false. release clears all state so the next call builds a fresh pool.
 */
package com.brasaren.app.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.brasaren.app.CameraPrefs
import com.brasaren.app.R
import java.util.concurrent.atomic.AtomicBoolean

object SoundPlayer {
    @Volatile private var soundPool: SoundPool? = null
    @Volatile private var successId: Int = 0
    @Volatile private var errorId: Int = 0
    private val successLoaded = AtomicBoolean(false)
    private val errorLoaded = AtomicBoolean(false)

    private fun ensureInitialized(context: Context) {
        // Setup is skipped when a pool exists and the success sample ID is non-zero. A zero error ID
        // is kept, because playError then falls back to the success sound.
        if (soundPool != null && successId != 0) return
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val pool = SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attrs).build()
        val appCtx = context.applicationContext
    val success = pool.load(appCtx, R.raw.beep, 1)
    // A failed error-sample load leaves ID 0, which playError treats as no error sound.
    val error = try { pool.load(appCtx, R.raw.error, 1) } catch (_: Exception) { 0 }
        soundPool = pool
        successId = success
        errorId = error
        // Flags are reset so a ready state left from an earlier pool cannot gate playback of the
        // new IDs.
        successLoaded.set(false)
        errorLoaded.set(false)
        pool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) {
                if (sampleId == successId) successLoaded.set(true)
                if (sampleId == errorId) errorLoaded.set(true)
            }
        }
    }

    /**
     * Calling this early lets loading finish before the first play, and setup errors are dropped.
     */
    fun preload(context: Context) {
        try {
            ensureInitialized(context)
        } catch (_: Exception) { /* ignore */ }
    }

    fun playSuccess(context: Context) : Boolean {
        return try {
            ensureInitialized(context)
            val pool = soundPool ?: return false
            if (successLoaded.get()) {
                val vol = CameraPrefs.getAudioVolume(context)
                // Equal left and right volume, priority 1, no loop, normal rate; SoundPool returns
                // 0 when playback fails.
                val sid = pool.play(successId, vol, vol, 1, 0, 1f)
                sid > 0
            } else false
        } catch (_: Exception) { false }
    }

    fun playError(context: Context) : Boolean {
        return try {
            ensureInitialized(context)
            val pool = soundPool ?: return false
            // Example: errorId 0 makes this play successId, gated by successLoaded.
            val playId = if (errorId != 0) errorId else successId
            val ready = if (errorId != 0) errorLoaded.get() else successLoaded.get()
            if (ready) {
                val vol = CameraPrefs.getAudioVolume(context)
                val sid = pool.play(playId, vol, vol, 1, 0, 1f)
                sid > 0
            } else false
        } catch (_: Exception) { false }
    }

    fun release() {
        try { soundPool?.release() } catch (_: Exception) {}
        soundPool = null
        successId = 0
        errorId = 0
        successLoaded.set(false)
        errorLoaded.set(false)
    }
}
