package com.velvibex.baselibrary.data.repo

import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.data.model.http.LoginResp

/**
 * TEMPORARY: the members NodeServerRemoteDataSource reads, until the data lane brings
 * UserRepository.kt into the build; delete this file then.
 */
object UserRepository {
    var loginResp: LoginResp? = null
    var userInfo: GetUserInfoResp? = null

    fun isLoggedIn() = loginResp != null

    fun getRemainingTimeStr(): String = ""
}
