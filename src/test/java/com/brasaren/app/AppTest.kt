package com.brasaren.app

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.stubs.Backend
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Base of the tests: the app's own Application and manifest, and the backend stand-in, fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: BrasarenApp get() = RuntimeEnvironment.getApplication() as BrasarenApp
    private val opened = mutableListOf<ActivityController<out ComponentActivity>>()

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

    /** What an installed update leaves: the package's version code, which Robolectric reads from the manifest. */
    fun installedVersion(code: Long) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = code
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

    fun <T : ComponentActivity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().also { opened += it }

    /** What the end of a pull on a SwipeRefreshLayout does (Robolectric draws no spinner): runs its refresh listener. */
    fun pullRefresh(s: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Robolectric destroys no activity by itself, and AppCompat keeps live ones in a static list that a later
     * night-mode change would recreate: every launched screen is closed, and the inactivity check switched off.
     */
    @After
    fun closeScreens() {
        opened.filterNot { it.get().isDestroyed }.forEach { c ->
            val s = c.get().lifecycle.currentState
            if (s.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
            if (s.isAtLeast(Lifecycle.State.STARTED)) c.stop()
            c.destroy()
        }
        InactivityManager.configure(0)
    }
}
