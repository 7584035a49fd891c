package com.velvibex.baselibrary.login

/**
 * Placeholder so the data layer compiles: the outside lane's Facebook login (an ILogin with
 * accessToken and logout()) replaces this file.
 */
class FacebookLogin : ILogin {
    val accessToken: String = ""

    override val userType: String
        get() = "3"

    override fun login(callback: (LoginResult<*>) -> Unit) {
        callback(LoginResult.Error("facebook login unavailable"))
    }

    companion object {
        fun logout() {
        }
    }
}
