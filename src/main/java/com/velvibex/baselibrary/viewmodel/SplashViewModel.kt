package com.velvibex.baselibrary.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.SPStaticUtils
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net2.DownloadListener
import com.velvibex.baselibrary.net2.FileDownloader
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppContext
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.compareVersion
import com.velvibex.baselibrary.util.isValidVersion
import java.io.File

/**
 * Splash: the skip countdown before home, the privacy flag, and the update check's state.
 */
class SplashViewModel : ViewModel() {
    private val countdown = MutableLiveData<Int>()
    private val navigateHome = MutableLiveData<Boolean>()
    private val updateInfo = MutableLiveData<InitConfigResp.Update?>()
    private val downloadState = MutableLiveData<Int?>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds still to show; the countdown asks for home once it reaches 0.
     */
    private var secondsLeft = 0

    /** Emits the seconds left once a second, then asks for home. */
    private val tick = object : Runnable {
        override fun run() {
            if (secondsLeft <= 0) {
                navigateHome.value = true
                return
            }
            // The value is emitted before the decrement. With 3 the view shows 3, 2, 1, and home
            // is asked about three seconds after start.
            countdown.value = secondsLeft--
            handler.postDelayed(this, 1000)
        }
    }

    fun countdown(): LiveData<Int> = countdown

    fun navigateHome(): LiveData<Boolean> = navigateHome

    fun isPrivacyAgreed(): Boolean = SPStaticUtils.getBoolean(KEY_PRIVACY_AGREED)

    fun startCountdown() {
        // Any pending tick is removed first, so a repeated start restarts the full count instead
        // of running two chains.
        cancelCountdown()
        secondsLeft = COUNTDOWN_SECONDS
        // The first tick runs at once on the calling thread. It sets LiveData values directly, so
        // startCountdown must be called on the main thread.
        tick.run()
    }

    fun cancelCountdown() = handler.removeCallbacks(tick)

    /**
     * No tick fires after the ViewModel is cleared.
     */
    override fun onCleared() = cancelCountdown()

    /** Fetches the init config at start; an update in it newer than this client is offered. */
    fun initData() {
        InitRepository.instance.requestInitConfig(object : UserHttpCallback<InitConfigResp> {
            override fun onResponse(resp: InitConfigResp) = checkUpdate(resp)

            override fun onFailure(e: Throwable) = LogUtils.logWarnObject(e)
        })
    }

    /** The released update, emitted when it is newer than this client. */
    fun updateInfo(): LiveData<InitConfigResp.Update?> = updateInfo

    /** 200 started, 1..100 progress, 300 done, 400 failed. */
    fun downloadState(): LiveData<Int?> = downloadState

    private fun checkUpdate(config: InitConfigResp) {
        // A config without an update leaves the countdown running.
        val update = config.update ?: return
        val version = update.version
        // An invalid version, or one not newer than this client, is ignored, and the countdown
        // goes on.
        if (isValidVersion(version) && version!!.compareVersion(AppChannel.getFullVersion()) > 0) {
            // the update dialog now decides: exit, or on to home through finishApp
            cancelCountdown()
            updateInfo.value = update
        }
    }

    /** Downloads the update's file and hands it to install. */
    fun startDownload() {
        // Does nothing until an update has been offered.
        val url = updateInfo.value?.url ?: return
        // Every download targets the same file in the cache directory.
        val path = File(AppContext.getContext().cacheDir, "update.apk").path
        FileDownloader.download(url, path, object : DownloadListener {
            override fun onStart() = report(200)

            override fun onProgress(progress: Int) = report(progress)

            override fun onSuccess(path: String) {
                report(300)
                // Posted after report(300), so on the main thread the done state is set before
                // install starts.
                handler.post { AppChannel.installApp(path) }
            }

            override fun onError(t: Throwable) {
                LogUtils.logWarnObject(t)
                report(400)
            }
        })
    }

    /** Each state is set on the main thread in turn; postValue would keep only the last of a quick run. */
    private fun report(state: Int) {
        handler.post { downloadState.value = state }
    }

    /** The update dialog was cancelled by a client that may go on: the splash goes on to home. */
    fun finishApp(willFinishApp: Boolean) {
        // With false the splash stays where it is.
        if (willFinishApp) navigateHome.value = true
    }

    object Helper {
        /** Download states 1..100 are progress values; 200, 300 and 400 are start, done and failed. */
        fun shouldShowProgress(state: Int): Boolean = state in 1..100
    }

    companion object {
        /**
         * Read with a default of false, so renaming this key makes earlier agreements read as not
         * agreed.
         */
        const val KEY_PRIVACY_AGREED = "agree_privacy_agreement"
        private const val COUNTDOWN_SECONDS = 3

        fun helper() = Helper
    }
}
