package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** Reply of user/login: the session. webName, displayName and userType are set by the app. */
class LoginResp : HttpResponse<Any>() {
    /**
     * -1 and the empty strings remain when the parsed object lacks these fields.
     */
    var userId: Int = -1
    var token: String = ""
    var username: String = ""
    var nickname: String = ""
    var bindInfo: List<BindInfo> = emptyList()

    var webName: String = ""
    var displayName: String = ""
    var userType: String = ""

    class BindInfo {
        var mobile: String? = null
    }
}
