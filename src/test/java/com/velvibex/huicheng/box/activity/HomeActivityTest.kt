/*
 * Tests the Home screen: it shows the About page with the app version, and a D-pad sequence (up,
 * left, down, right, twice) starts DeveloperActivity. freshProcess runs before each test to reset
 * shared static state. nextStarted consumes the intent it reads, so each assertion sees only the
 * starts made since the last read.
 */
package com.velvibex.huicheng.box.activity

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.velvibex.huicheng.box.freshProcess
import com.velvibex.huicheng.box.settings.AboutFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val sequence = intArrayOf(
        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT
    )

    @Before
    fun setUp() = freshProcess()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Presses the keys on Home, [gap] ms apart. */
    private fun HomeActivity.press(vararg keys: Int, gap: Long = 500) = keys.forEach {
        // onKeyDown is called directly with a built down event. The looper then runs for the gap,
        // so timed work between keys takes place.
        onKeyDown(it, KeyEvent(KeyEvent.ACTION_DOWN, it))
        idle(gap)
    }

    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun homeShowsAboutWithTheVersion() {
        val home = home()
        val about = home.supportFragmentManager.fragments.single() as AboutFragment
        assertTrue(about.isVisible)
        assertEquals("关于", (home.getTitleLayout()!!.getChildAt(0) as TextView).text.toString())
        assertEquals("版本号：0.0.2", about.binding.version.text.toString())
    }

    @Test
    fun keySequenceOpensTheDeveloperPage() {
        // 900 ms between keys stays under a second, so the sequence still completes.
        home().press(*sequence, gap = 900)
        assertEquals(DeveloperActivity::class.java.name, nextStarted())
    }

    @Test
    fun aWrongKeyInTheSequenceOpensNothing() {
        // the whole sequence straight after the wrong key: what was typed before it still counts
        home().press(*sequence.copyOfRange(0, 3), KeyEvent.KEYCODE_DPAD_LEFT, *sequence)
        assertNull(nextStarted())
    }

    @Test
    fun aPauseOverASecondResetsTheSequence() {
        val home = home()
        home.press(*sequence.copyOfRange(0, 4))
        // The fourth key's own 500 ms gap plus these 600 ms give 1100 ms before the fifth key. The
        // second half therefore starts a new sequence and opens nothing.
        idle(600)
        home.press(*sequence.copyOfRange(4, 8))
        assertNull(nextStarted())
        // The last key's 500 ms plus 1100 ms leave 1600 ms before the full sequence, which then
        // opens the page by itself.
        idle(1100)
        home.press(*sequence)
        assertEquals(DeveloperActivity::class.java.name, nextStarted())
    }
}
