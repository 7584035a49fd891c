package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** Reply of a command whose payload nobody reads: the envelope only. */
class GetNotificationResp : HttpResponse<Any>()
