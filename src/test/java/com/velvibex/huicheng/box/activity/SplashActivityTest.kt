/*
 * Tests the splash screen's first-run privacy dialog and its countdown to Home. setUp resets the
 * static state that freshProcess covers and the exitApp counter of ShadowAppUtils. The saved
 * "agree_privacy_agreement" flag decides between showing the dialog and going straight to the
 * countdown.
 */
package com.velvibex.huicheng.box.activity

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.SPStaticUtils
import com.velvibex.huicheng.box.ShadowAppUtils
import com.velvibex.huicheng.box.dialog.PrivacyAgreementDialog
import com.velvibex.huicheng.box.freshProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppUtils::class])
class SplashActivityTest {
    @Before
    fun setUp() {
        freshProcess()
        ShadowAppUtils.exits = 0
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    private fun privacyDialog() = ShadowDialog.getLatestDialog() as? PrivacyAgreementDialog

    @Test
    fun firstStartShowsThePrivacyDialogAndAgreeCountsDownToHome() {
        val splash = launch()
        assertEquals(View.VISIBLE, splash.binding.privacyAgreementLayout.visibility)
        // Runs posted work before the dialog is looked up.
        idle(100)
        val dialog = privacyDialog()!!
        assertTrue(dialog.isShowing)

        dialog.binding.agree.performClick()
        assertTrue(SPStaticUtils.getBoolean("agree_privacy_agreement"))
        assertFalse(dialog.isShowing)
        // Agreeing starts the countdown at 3 s at once; one second later it reads 2 s.
        assertEquals("按OK键跳过...3s", splash.binding.countdownText.text.toString())
        idle(1000)
        assertEquals("按OK键跳过...2s", splash.binding.countdownText.text.toString())
        assertNull(nextStarted())
        // 3.5 s in all is past the 3 s countdown, so Home has been started and the splash is
        // finishing.
        idle(2500)
        assertEquals(HomeActivity::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLaterStartShowsNoDialog() {
        SPStaticUtils.put("agree_privacy_agreement", true)
        val splash = launch()
        idle(100)
        assertNull(privacyDialog())
        // With the flag already set, the layout is INVISIBLE rather than GONE, and the countdown
        // still starts at 3 s.
        assertEquals(View.INVISIBLE, splash.binding.privacyAgreementLayout.visibility)
        assertEquals("按OK键跳过...3s", splash.binding.countdownText.text.toString())
    }

    @Test
    fun theOkKeySkipsTheCountdown() {
        SPStaticUtils.put("agree_privacy_agreement", true)
        val splash = launch()
        idle(600)
        splash.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // The OK key starts Home at once, 600 ms into the countdown.
        assertEquals(HomeActivity::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)
        idle(3000)
        // Running past the countdown's end starts nothing more, so the skipped countdown does not
        // start Home a second time.
        assertNull(nextStarted())
    }

    @Test
    fun disagreeAsksTheAppToExit() {
        launch()
        idle(100)
        privacyDialog()!!.binding.disagree.performClick()
        assertEquals(1, ShadowAppUtils.exits)
        // getBoolean returns false for a missing key, so this shows the flag was never written.
        assertFalse(SPStaticUtils.getBoolean("agree_privacy_agreement"))
    }
}
