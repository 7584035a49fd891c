/*
 * Describes a login method as a type tag plus a login call that reports a LoginResult through a
 * callback.
 */
package com.velvibex.baselibrary.login

interface ILogin {
    /**
     * 第三方自己的登录类型，不是国家代码
     */
    val type:String
    fun login(callback: (LoginResult<*>) -> Unit)
}
