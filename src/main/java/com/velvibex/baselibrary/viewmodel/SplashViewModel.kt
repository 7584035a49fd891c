package com.velvibex.baselibrary.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.SPStaticUtils

/**
 * Splash: the skip countdown before home, the privacy flag, and the update check's state.
 */
class SplashViewModel : ViewModel() {
    private val countdown = MutableLiveData<Int>()
    private val navigateHome = MutableLiveData<Boolean>()
    private val updateInfo = MutableLiveData<UpdateInfo?>()
    private val downloadState = MutableLiveData<Int?>()
    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0

    /** Emits the seconds left once a second, then asks for home. */
    private val tick = object : Runnable {
        override fun run() {
            if (secondsLeft <= 0) {
                navigateHome.value = true
                return
            }
            countdown.value = secondsLeft--
            handler.postDelayed(this, 1000)
        }
    }

    fun countdown(): LiveData<Int> = countdown

    fun navigateHome(): LiveData<Boolean> = navigateHome

    fun isPrivacyAgreed(): Boolean = SPStaticUtils.getBoolean(KEY_PRIVACY_AGREED)

    fun startCountdown() {
        cancelCountdown()
        secondsLeft = COUNTDOWN_SECONDS
        tick.run()
    }

    fun cancelCountdown() = handler.removeCallbacks(tick)

    override fun onCleared() = cancelCountdown()

    /** Starts the update check (the update issue fills it). */
    fun initData() {}

    fun updateInfo(): LiveData<UpdateInfo?> = updateInfo

    fun downloadState(): LiveData<Int?> = downloadState

    /** Downloads the update (the update issue fills it). */
    fun startDownload() {}

    /** Called when the update dialog is cancelled (the update issue fills it). */
    fun finishApp(willFinishApp: Boolean) {}

    /** An available update: the text shown and the lowest client version still allowed to run. */
    class UpdateInfo(val message: String?, val minSupportVersion: String?)

    object Helper {
        /** Download states 1..100 are progress values; 200, 300 and 400 are start, done and failed. */
        fun shouldShowProgress(state: Int): Boolean = state in 1..100
    }

    companion object {
        const val KEY_PRIVACY_AGREED = "agree_privacy_agreement"
        private const val COUNTDOWN_SECONDS = 3

        fun helper() = Helper
    }
}
