package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** The announcement list. */
class NoticeResp : HttpResponse<Any>() {
    var list: List<Message>? = null

    class Message {
        var title: String? = null
        var content: String? = null
        var time: String? = null
    }
}
