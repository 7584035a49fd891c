/*
 * Tests DeveloperActivity's jobs. Picking a different environment in its list dialog stores the
 * index, relabels the page, deletes cached files and ends the app about two seconds later. Picking
 * the current environment changes nothing. The debug row flips AppConfig.debug and its label.
 * Clearing user data deletes files and ends the app. App exits are counted through
 * ShadowAppUtils.exits. reset() puts the exit count, debug flag and environment index back to
 * their starting values before each test, so no test sees another's changes.
 */
package com.velvibex.huicheng.box.settings

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.checkItem
import com.blankj.utilcode.util.Utils
import com.velvibex.baselibrary.net.NetEnv
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.ShadowAppUtils
import com.velvibex.huicheng.box.activity.DeveloperActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The developer page's jobs on DeveloperActivity (/page/developer). */
@RunWith(RobolectricTestRunner::class)
// App (which inits blankj's Utils) is not in the build yet: a plain Application, Utils.init in reset().
@Config(shadows = [ShadowAppUtils::class], application = Application::class)
class DeveloperPageTest {
    @Before
    fun reset() {
        // Counts how many times the page ended the app; the tests read it after advancing the
        // clock.
        ShadowAppUtils.exits = 0
        Utils.init(RuntimeEnvironment.getApplication())
        AppConfig.debug = false
        // Index 0 is the environment the page starts with, labelled "当前环境：正式环境" in the first test.
        NetEnv.instance.setEnvIndex(0)
    }

    /**
     * idleFor moves the main looper's clock forward, which runs tasks that were posted with a
     * delay.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun developer(): Activity {
        return Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
    }

    private fun Activity.view(id: Int) = findViewById<TextView>(id)!!

    private fun Activity.text(id: Int) = view(id).text.toString()

    /**
     * A null index leaves the preselected item checked, so pressing the positive button confirms
     * the environment already in use.
     */
    private fun pickEnv(page: Activity, index: Int?) {
        page.view(R.id.env).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        index?.let { dialog.checkItem(it) }
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun otherEnvironmentIsStoredWipesAndEndsAppAfterTwoSeconds() {
        val page = developer()
        val cached = File(page.cacheDir, "cached").apply { writeText("x") }
        assertEquals("当前环境：正式环境", page.text(R.id.env))
        // Picks index 2, which the page then labels "当前环境：测试环境".
        pickEnv(page, 2)
        assertEquals(2, NetEnv.instance.getEnvIndex())
        assertEquals("当前环境：测试环境", page.text(R.id.env))
        // The cache is deleted at once, before the delayed exit.
        assertFalse(cached.exists())
        // After 1900 ms the app has not ended yet; 200 ms later it has ended exactly once, so the
        // exit falls between 1.9 s and 2.1 s.
        idle(1900)
        assertEquals(0, ShadowAppUtils.exits)
        idle(200)
        assertEquals(1, ShadowAppUtils.exits)
    }

    @Test
    fun sameEnvironmentChangesNothing() {
        val page = developer()
        val cached = File(page.cacheDir, "cached").apply { writeText("x") }
        pickEnv(page, null)
        // 3000 ms is well past the two-second exit delay, so a missed exit here means none was
        // scheduled.
        idle(3000)
        assertEquals(0, NetEnv.instance.getEnvIndex())
        assertTrue(cached.exists())
        assertEquals(0, ShadowAppUtils.exits)
    }

    @Test
    fun debugToggleFlipsAppConfigAndLabel() {
        val page = developer()
        assertEquals("调试模式：关", page.text(R.id.debug_mode))
        page.view(R.id.debug_mode).performClick()
        assertTrue(AppConfig.debug)
        assertEquals("调试模式：开", page.text(R.id.debug_mode))
        // A second click turns the flag and the label back off.
        page.view(R.id.debug_mode).performClick()
        assertFalse(AppConfig.debug)
        assertEquals("调试模式：关", page.text(R.id.debug_mode))
    }

    @Test
    fun clearUserDataWipesAndEndsApp() {
        val page = developer()
        val file = File(page.filesDir, "user").apply { writeText("x") }
        page.view(R.id.clear).performClick()
        assertFalse(file.exists())
        // Unlike the environment change, this exit follows within 100 ms.
        idle(100)
        assertEquals(1, ShadowAppUtils.exits)
    }
}
