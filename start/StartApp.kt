// The app's start. The app is hosted code (Android, here Robolectric as its host), so this does the
// host's part and no more: it starts the backend stand-in (stubs/), lets Robolectric create
// BrasarenApp from the manifest and launch the launcher activity SplashActivity, runs the main
// looper until the splash hands on, prints which screen opened and saves a PNG of it under target/.
// Run it with: bash run-tests.sh -Dtest=StartApp
package com.brasaren.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brasaren.stubs.Backend
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Backend.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }
        val screen: Activity = next?.let {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(it.component!!.className) as Class<Activity>
            Robolectric.buildActivity(cls, it).setup().get()
        } ?: splash
        shadowOf(Looper.getMainLooper()).idle()
        val v = screen.window.decorView
        val b = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        FileOutputStream("target/start-screen.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Megnyílt képernyő: ${screen.javaClass.simpleName} (target/start-screen.png)")
    }
}
