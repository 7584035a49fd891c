package com.velvibex.baselibrary.data.model.http

/** Minimal form for the node-server client; the data lane's model replaces it. */
class GetUserInfoResp {
    var isVip: Int? = null
}
