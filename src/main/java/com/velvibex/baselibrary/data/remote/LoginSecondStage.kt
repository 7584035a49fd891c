package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Failure handler for the first charge retry; it either gives up or issues the second retry.
 */
class LoginSecondStage(private val chargeApiCallback: ChargeApiCallback) : UserHttpCallback<LoginResp> {

    override fun onResponse(resp: LoginResp) {
        chargeApiCallback.callback.onResponse(resp)
    }

    override fun onFailure(e: Throwable) {
        // A retryCount of 2 allows only the retry already made, so the failure goes straight to
        // the final callback.
        if (chargeApiCallback.retryCount == 2) {
            chargeApiCallback.callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry second -> ${LoginResp::class.java}")
            // The second retry reports to the final callback directly, so no further retry follows
            // it.
            chargeApiCallback.dataSource.myServiceApi.post(chargeApiCallback.command, chargeApiCallback.parameter)
                    .enqueue(LoginFinalParser(chargeApiCallback.callback))
        }
    }

}
