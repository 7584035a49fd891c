package com.velvibex.baselibrary.data.model.http

/** Minimal form for the node-server client; the data lane's model replaces it. */
class LoginResp {
    var token: String? = null
    var userId: Int? = null
    var username: String? = null
}
