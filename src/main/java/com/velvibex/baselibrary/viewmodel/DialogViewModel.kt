/*
 * Decides when to show a login-time dialog and reports the outcome of a VIP trial request, both
 * through LiveData. start registers onUserInfoChangeListener with UserRepository, and onCleared
 * unregisters the same instance. Each user-info change then runs through the listener's rules and
 * may post a (loginTimes, payload) pair to showDialog. sendExperienceTime runs separately and
 * posts 1 or 0 to sendExperienceTimeStatus.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.data.model.http.SendExperienceTimeResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.safeSetValue

class DialogViewModel(app: Application) : AndroidViewModel(app) {

    private val initRepository = InitRepository.instance

    private val userRepository = UserRepository.instance

    // 显示对话框
    private val _showDialog = MutableLiveData<Pair<Int, Any?>>().also {
        // Starts at (-1, null), so observers get a no-dialog value before any user info arrives.
        safeSetValue(it, Pair(-1, null))
    }
    val showDialog: LiveData<Pair<Int, Any?>> = _showDialog

    // 用户信息改变监听
    private val onUserInfoChangeListener: ((LoginResp?, GetUserInfoResp?, Int) -> Unit) = { loginResp, userInfoResp, from ->
        LogUtils.logDebug("from=$from, loginResp=$loginResp, userInfoResp=$userInfoResp")
        if (from == 1 || from == 2 || from == 4) {
            if (userInfoResp != null) {
                if (AppChannel.isMobilePlatform()) {
                    // On mobile the login count picks the rule. On the first login, an award
                    // window with isAward 1 posts (1, awardWindow). The second login never posts.
                    // Any other count uses the VIP check.
                    when (userInfoResp.loginTimes) {
                        1 -> { // 首次登录：有活动窗口时弹出
                            val awardWindow = userInfoResp.awardWindow
                            if (awardWindow != null && awardWindow.isAward == 1) {
                                safeSetValue(_showDialog, Pair(userInfoResp.loginTimes, userInfoResp.awardWindow))
                                // Runs only after the first-login dialog has been posted.
                                userRepository.requestUserInfo() // 再次获取用户信息
                            }
                        }
                        2 -> { // 第二次登录，不弹窗
                        }
                        else -> { // 其他登录次数：按VIP状态弹窗
                            // Posts only when isVip is 1, vipFreeHours is 0 and endTime is null or
                            // empty. For example, isVip=1, vipFreeHours=0, endTime="" on a fifth
                            // login posts (5, null).
                            if (userInfoResp.isVip == 1 && userInfoResp.vipFreeHours == 0 && userInfoResp.endTime.isNullOrEmpty()) {
                                safeSetValue(_showDialog, Pair(userInfoResp.loginTimes, null))
                            }
                        }
                    }
                } else {
                    // Off mobile, the VIP check applies to every login count, including the first
                    // and second.
                    if (userInfoResp.isVip == 1 && userInfoResp.vipFreeHours == 0 && userInfoResp.endTime.isNullOrEmpty()) {
                        safeSetValue(_showDialog, Pair(userInfoResp.loginTimes, null))
                    }
                }
            }
        }
    }

    // VIP体验结果
    private val _sendExperienceTimeStatus = MutableLiveData<Int>().also {
        // -1 means no request has finished yet. Later values are 1 on success and 0 on failure.
        safeSetValue(it, -1)
    }
    val sendExperienceTimeStatus: LiveData<Int> = _sendExperienceTimeStatus

    fun sendExperienceTime() {
        userRepository.sendExperienceTime(object : UserHttpCallback<SendExperienceTimeResp> {
            override fun onResponse(resp: SendExperienceTimeResp) {
                LogUtils.logDebugObject(resp)
                _sendExperienceTimeStatus.value = 1
            }

            override fun onFailure(e: Throwable) {
                LogUtils.logWarnObject(e)
                _sendExperienceTimeStatus.value = 0
            }
        })
    }
    /**
     * No dialog decisions happen until this registers the listener.
     */
    fun start(){
        userRepository.registerLoginUserInfoChangeListener(onUserInfoChangeListener)
    }
    fun updateUserInfo(callback: UserHttpCallback<GetUserInfoResp>? = null, from: Int) {
        userRepository.requestUserInfo(callback, from = from)
    }

    override fun onCleared() {
        super.onCleared()
        userRepository.unregisterLoginUserInfoChangeListener(onUserInfoChangeListener)
    }
}
