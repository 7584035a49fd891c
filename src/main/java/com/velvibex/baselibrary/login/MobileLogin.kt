/*
 * Phone login with type "1": login only logs a message and immediately reports Success carrying an
 * empty string.
 */
package com.velvibex.baselibrary.login

import com.velvibex.baselibrary.util.LogUtils

class MobileLogin(
    val phone:String,
    val code:String,
    val area:String
) : ILogin {

    override val type: String
        get() = "1"

    override fun login(callback: (LoginResult<*>) -> Unit) {
        LogUtils.logInfo("mobile login")
        callback(LoginResult.Success(""))
    }
}
