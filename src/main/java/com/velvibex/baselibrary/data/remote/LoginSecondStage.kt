/*
 * Second stage of the login retry chain: a success goes straight to the caller, while a failure
 * either ends the chain or sends one last POST parsed by LoginFinalParser.
 */
package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Failure handler for the first login retry; it either gives up or issues the second retry.
 */
class LoginSecondStage(private val retryCallback: LoginRetryCallback) : UserHttpCallback<LoginResp> {

    override fun onResponse(resp: LoginResp) {
        retryCallback.callback.onResponse(resp)
    }

    override fun onFailure(e: Throwable) {
        // LoginRetryCallback retries only when retryCount is above 1. A count of 2 therefore stops
        // here after one retry, and a count of 3 or more reaches the second retry.
        if (retryCallback.retryCount == 2) {
            retryCallback.callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry second -> ${LoginResp::class.java}")
            retryCallback.dataSource.myServiceApi.post(retryCallback.command, retryCallback.parameter)
                    .enqueue(LoginFinalParser(retryCallback.callback))
        }
    }

}
