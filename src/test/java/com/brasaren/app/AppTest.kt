package com.brasaren.app

import android.app.Activity
import android.content.Intent
import com.brasaren.stubs.Backend
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Base of the tests: the app's own Application and manifest, and the backend stand-in, fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: BrasarenApp get() = RuntimeEnvironment.getApplication() as BrasarenApp

    @Before
    fun startBackend() {
        Backend.start()
        Backend.reset()
    }

    /** A session as LoginActivity leaves it, with a token the stand-in accepts. */
    fun login(userId: Long = 1001, vararg permissions: String) {
        Auth.setApiToken(app, Backend.issueToken(userId))
        Auth.setLoggedIn(app, true)
        Auth.setPermissions(app, permissions.toSet())
    }

    /** Network calls run on Dispatchers.IO for real: runs the main looper until [done] holds. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        repeat(400) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(15)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()
}
