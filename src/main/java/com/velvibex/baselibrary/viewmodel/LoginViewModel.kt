/*
 * Gives the login screen access to verification-code sending, login and country lookups. Every
 * call passes straight through to UserRepository, InitRepository or ClientInfoStore, and no state
 * of its own is kept.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.data.repo.ClientInfoStore
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.login.LoginProvider
import com.velvibex.baselibrary.net.http.UserHttpCallback

class LoginViewModel(app: Application) : AndroidViewModel(app) {

    private val userRepository = UserRepository.instance
    private val initRepository = InitRepository.instance

    // 登录状态
    val loginStatus = userRepository.verifyCodeCount

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String, area: String, callback: UserHttpCallback<GetVerifyCodeResp>) {
        userRepository.getVerifyCode(phone, area, callback)
    }

    /**
     * 根据国家代码获取国旗
     */
    fun getCountryIcon(code: String): Bitmap? {
        // Takes the first country whose data equals code exactly. It returns null when none
        // matches or when the match has no icon.
        val country = initRepository.getAllCountries().find { it.data == code }
        return country?.iconBmp
    }

    fun getCountryCode() : String {
        val clientInfo = ClientInfoStore.instance.getClientInfo()
        // Missing client info counts as -1. Any value that is not above zero gives "", so 86 gives
        // "86" while 0 gives "".
        val countryCode = clientInfo?.countryCode ?: -1
        return if (countryCode > 0) countryCode.toString() else ""
    }

    fun login(iLogin: LoginProvider, verifyCodeRequired: Boolean, callback: UserHttpCallback<LoginResp>) {
        userRepository.login(iLogin, verifyCodeRequired, callback)
    }
}
