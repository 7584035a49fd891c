/*
 * Tests the login and country picker pages, started the way the app starts them, against the
 * backend. setUp logs the user out, so every test begins logged out. opened() takes the next
 * started intent, asserts which activity it targets and builds that activity from it. click()
 * sleeps 510 ms of real time before each click to clear the app's fast-click guard. loading()
 * reports whether the latest dialog is showing, which is the loading overlay while a request is
 * pending. Screen qualifiers fix the layout size.
 */
package com.velvibex.huicheng.box.settings

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.velvibex.baselibrary.data.TestBackend
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.router.RouterProxy
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.huicheng.box.PurchaseOrderPageTest.toastText
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.activity.LoginActivity
import com.velvibex.huicheng.box.activity.SelectCountryActivity
import com.velvibex.huicheng.box.freshProcess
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

/** /page/login and /page/select_country as the app starts them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w960dp-h540dp")
class LoginPagesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestBackend.setUp()
        RouterProxy.init(RuntimeEnvironment.getApplication())
        freshProcess()
        // Starting logged out is what makes the vip_purchase route divert to login.
        UserRepository.logout()
    }

    /**
     * Moves the main looper's clock forward; the countdown on the code button runs on it.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The result of start is not checked here; opened() asserts that the login page was the one
     * started.
     */
    private fun login() = WebRouter.start("/page/login").let { opened(LoginActivity::class.java) }

    private fun <T : Activity> opened(cls: Class<T>): T {
        // Reads and removes the next queued start.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id)!!.setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** A click as the user makes it: the app drops one within 500 ms (real time) of the last. */
    private fun Activity.click(id: Int) {
        // 510 ms, slightly more than the 500 ms window, so the click is never dropped.
        Thread.sleep(510)
        findViewById<View>(id)!!.performClick()
    }

    /** The loading overlay the page shows while a request is on its way. */
    private fun loading() = ShadowDialog.getLatestDialog()?.isShowing == true

    @Test
    fun vipPurchaseWhileLoggedOutOpensLogin() {
        // The route returns false because it opens login instead of the purchase page.
        assertFalse(WebRouter.start("/page/vip_purchase"))
        // The login page starts with +86 as its country code.
        assertEquals("+86", opened(LoginActivity::class.java).text(R.id.country_code))
    }

    @Test
    fun aShortPhoneOrCodeIsRefusedBeforeAnyRequest() {
        // Request counts taken before the test; equal counts afterwards show that neither the
        // five-digit phone nor the four-digit code sent a request.
        val codes = server.requests("user/verifycode")
        val logins = server.requests("user/login")
        val page = login()
        page.type(R.id.phone_number_edit, "13912")
        page.click(R.id.get_code)
        assertEquals("请输入正确的手机号", toastText())
        page.type(R.id.phone_number_edit, "13912345678")
        page.type(R.id.verify_code_edit, "1234")
        page.click(R.id.mobile_login_btn)
        assertEquals("请输入正确的验证码", toastText())
        assertEquals(codes, server.requests("user/verifycode"))
        assertEquals(logins, server.requests("user/login"))
    }

    @Test
    fun theSentCodeCountsDownAndLogsIn() {
        // "139" plus the low eight digits of nanoTime gives each run its own number, so codeFor
        // finds this run's code.
        val phone = "139" + System.nanoTime() % 100_000_000L
        val page = login()
        page.type(R.id.phone_number_edit, phone)
        page.click(R.id.get_code)
        assertTrue(loading())
        TestBackend.waitUntil { toastText() == "验证码发送成功" }
        assertFalse(loading())
        // The countdown starts at 59s. One second of looper time later, it reads 58s.
        assertEquals("59s", page.text(R.id.get_code))
        idle(1000)
        assertEquals("58s", page.text(R.id.get_code))

        val code = server.codeFor(phone)
        // Picks a code sure to differ from the real one: "11111" if the real code is "00000",
        // otherwise "00000".
        page.type(R.id.verify_code_edit, if (code == "00000") "11111" else "00000")
        page.click(R.id.mobile_login_btn)
        assertTrue(loading())
        TestBackend.waitUntil { toastText() == "验证码错误" }
        assertFalse(loading())
        page.type(R.id.verify_code_edit, code)
        page.click(R.id.mobile_login_btn)
        TestBackend.waitUntil { toastText() == "登录成功" }
        // A successful login sets RESULT_OK and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
        assertTrue(UserRepository.isLoggedIn())
    }

    @Test
    fun aCountryPickedByPinyinShowsItsCode() {
        val page = login()
        page.click(R.id.country_code)
        // The picker is started for a result, so the chosen country comes back to the login page
        // as an activity result.
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(SelectCountryActivity::class.java.name, started.intent.component!!.className)
        val picker = Robolectric.buildActivity(SelectCountryActivity::class.java, started.intent).setup().get()

        picker.type(R.id.search, "riben")
        // Idling lets the search text filter the list before it is counted.
        idle(100)
        val list = picker.findViewById<RecyclerView>(R.id.country_listview)!!
        // The filtered list has two items; the one at position 1 is clicked below.
        assertEquals(2, list.adapter!!.itemCount)
        // Clears the fast-click guard before the row click.
        Thread.sleep(510)
        list.getChildAt(1).performClick()
        assertTrue(picker.isFinishing)
        val picked = shadowOf(picker)
        // Hands the picker's result code and intent back to the login page, as the system would on
        // return.
        shadowOf(page).receiveResult(started.intent, picked.resultCode, picked.resultIntent)
        assertEquals("+81", page.text(R.id.country_code))
    }
}
