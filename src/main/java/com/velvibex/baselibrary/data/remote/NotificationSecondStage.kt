/*
 * Receives the first retry's outcome for a NotificationRetryCallback. A success goes straight to
 * the caller's callback, and a failure either ends the chain or sends a last request parsed by
 * NotificationFinalParser.
 */
package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetNotificationResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

class NotificationSecondStage(private val retryCallback: NotificationRetryCallback) : UserHttpCallback<GetNotificationResp> {

    override fun onResponse(resp: GetNotificationResp) {
        retryCallback.callback.onResponse(resp)
    }

    override fun onFailure(e: Throwable) {
        // A retryCount of 2 makes the first retry the last allowed attempt; any other count here
        // sends one more request.
        if (retryCallback.retryCount == 2) {
            retryCallback.callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry second -> " + GetNotificationResp::class.java.toString())
            retryCallback.dataSource.myServiceApi.post(retryCallback.command,retryCallback.parameter)
                .enqueue(NotificationFinalParser(retryCallback.callback)
                )
        }
    }

}
