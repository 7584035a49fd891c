/*
 * Tests four dialogs shown over a plain AppCompatActivity. For each one, clicking its button runs
 * the listener set on it, and the dialog then either closes or stays open. setUp resets the global
 * lastClickTime before each test so the fast-click guard does not drop the first click. click()
 * idles the main looper so that work the click posts, such as a dismissal, has run before the test
 * asserts.
 */
package com.velvibex.huicheng.box.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvibex.baselibrary.util.lastClickTime
import com.velvibex.huicheng.box.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the fast-click guard is global and Robolectric's clock restarts with each test
        lastClickTime = 0
    }

    private fun click(view: View) {
        view.performClick()
        // Idling after the click lets anything the click posted to the main looper run before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun errorDialogShowsTheMessageAndConfirmCloses() {
        val dialog = ErrorDialog(activity).apply { show() }
        // The message is set after show() and read back through the binding.
        dialog.setErrorMsg("网络异常")
        assertEquals("网络异常", dialog.binding.failureText.text.toString())
        click(dialog.binding.confirm)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun openVipRunsItsListenerThenCloses() {
        var opened = 0
        // The listener is set before show(); it must run exactly once per click.
        val dialog = OpenVipDialog(activity).apply { clickOpenVipListener = { opened++ }; show() }
        assertEquals("开通会员", dialog.binding.openVip.text.toString())
        click(dialog.binding.openVip)
        assertEquals(1, opened)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun vipExperienceTimeRunsItsListenerAndStays() {
        var got = 0
        val dialog = VipExperienceTimeDialog(activity).apply { clickGetVipListener = { got++ }; show() }
        assertEquals("领取会员", dialog.binding.getVip.text.toString())
        click(dialog.binding.getVip)
        assertEquals(1, got)
        // Unlike the other dialogs, this one is still showing after its button runs the listener.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun vpnPermissionRetryRunsItsListenerThenCloses() {
        var retried = 0
        val dialog = VpnPermissionDialog(activity).apply { show() }
        // The retry listener is set through a setter after the dialog is shown.
        dialog.setRetryPermissionListener { retried++ }
        // The retry button is found by id on the dialog's own view tree.
        val retry = dialog.findViewById<TextView>(R.id.retry_vpn_permission)!!
        assertEquals("重新授权", retry.text.toString())
        click(retry)
        assertEquals(1, retried)
        assertFalse(dialog.isShowing)
    }
}
