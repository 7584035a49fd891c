/*
 * Splash screen that shows a countdown and then opens the home page, gated on the privacy
 * agreement. The view model drives both parts: countdown() values update the skip prompt, and
 * navigateHome() emitting true routes to /page/home and finishes the activity. If privacy has not
 * been agreed yet, the countdown starts only after the user agrees in the dialog. A key press
 * accepted by FocusAnimator skips straight to home.
 */
package com.velvibex.huicheng.box.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.baselibrary.jni.NodeServerJni
import com.velvibex.baselibrary.router.RouteMode
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.postDelay
import com.velvibex.baselibrary.viewmodel.SplashViewModel
import com.velvibex.huicheng.box.focus.FocusAnimator
import com.velvibex.huicheng.box.databinding.ActivitySplashBinding
import com.velvibex.huicheng.box.dialog.PrivacyAgreementDialog
import com.velvibex.huicheng.box.dialog.UpdateDialog
import kotlin.concurrent.thread

@Route(path = "/page/splash")
class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    private val splashViewModel by viewModels<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        splashViewModel.countdown().observe(this) {
            binding.countdownText.text = "按OK键跳过..." + it + "s"
        }
        splashViewModel.navigateHome().observe(this) {
            // The isFinishing check stops a second route to home when a key press has already
            // navigated and called finish().
            if (it && !isFinishing) {
                WebRouter.start(RouteMode.DEFAULT, "/page/home")
                finish()
            }
        }
        UpdateDialog(this, splashViewModel)
        splashViewModel.initData()
        if (splashViewModel.isPrivacyAgreed()) {
            splashViewModel.startCountdown()
        } else {
            // Until the user agrees, the agreement layout stays visible and no countdown runs, so
            // the splash does not move on by itself. The dialog is posted 100 ms later instead of
            // being shown directly in onCreate.
            binding.privacyAgreementLayout.visibility = View.VISIBLE
            100L.postDelay {
                PrivacyAgreementDialog(this).apply {
                    onAgreeClickListener = {
                        this@SplashActivity.binding.privacyAgreementLayout.visibility = View.INVISIBLE
                        splashViewModel.startCountdown()
                    }
                    show()
                }
            }
        }
        // Touch the object so its initializer runs off the main thread
        thread {
            NodeServerJni
        }
        DeviceInfo.printDisplayMetrics()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.logDebug("keyCode=$keyCode")
        // The countdown is cancelled before routing so that navigateHome() does not also fire. The
        // event still goes to super, so BaseActivity's fragment routing runs as well.
        FocusAnimator.handleKeyDown(keyCode) {
            splashViewModel.cancelCountdown()
            WebRouter.start(RouteMode.DEFAULT, "/page/home")
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
