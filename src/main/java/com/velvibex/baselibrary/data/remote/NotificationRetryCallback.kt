/*
 * Wraps a caller's callback so that it accepts only code 200 with errCode 1, and resends the same
 * command and parameter when a failure arrives. NotificationFirstRetryParser and
 * NotificationSecondStage carry the chain on, reading this object's fields.
 */
package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetNotificationResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

class NotificationRetryCallback(
    val dataSource: UserRemoteDataSource,
    val callback: UserHttpCallback<GetNotificationResp>,
    val retryCount: Int,
    val command: String,
    val parameter: String
) : UserHttpCallback<GetNotificationResp> {

    override fun onResponse(resp: GetNotificationResp) {
        // Rejected responses are not retried. Code 200 with another errCode fails with errMsg; any
        // other code, such as 500, fails with msg, or "" if msg is null.
        if ((resp.code != 200) || (resp.errCode != 1)) {
            callback.onFailure(HttpException(if (resp.code == 200) (resp.errMsg
                ?: "") else (resp.msg ?: "")))
        } else {
            callback.onResponse(resp)

        }
    }

    override fun onFailure(e: Throwable) {
        // retries are only made when more than one attempt is allowed
        if (retryCount <= 1) {
            callback.onFailure(e)
        } else {
            // A retryCount of 2 allows this one retry; 3 or more also allows a second one through
            // NotificationSecondStage.
            LogUtils.logWarn("retry first -> " + GetNotificationResp::class.java.toString())
            dataSource.myServiceApi.post(command, parameter)
                .enqueue(NotificationFirstRetryParser(NotificationSecondStage(this)))
        }
    }

}
