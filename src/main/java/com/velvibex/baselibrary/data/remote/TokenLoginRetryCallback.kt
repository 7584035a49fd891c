package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.TokenLoginResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.util.LogUtils

/**
 * Wraps a tokenLogin call: retryCount of 1 or less means no retry, otherwise up to two more calls
 * with the same two arguments.
 */
class TokenLoginRetryCallback(
    val dataSource: UserRemoteDataSource,
    val callback: UserHttpCallback<TokenLoginResp>,
    val retryCount: Int,
    val command: String,
    val parameter: String
) :
    UserHttpCallback<TokenLoginResp> {
    /**
     * Example: code 200 with errcode 1 succeeds. Code 200 with errcode 0 fails with errmsg. Code
     * 500 fails with msg.
     */
    override fun onResponse(response: TokenLoginResp) {
        // Success needs both HTTP-style code 200 and errcode 1; any other pair is passed on as
        // failure, not retried.
        if (response.code == 200 && response.errCode == 1) {
            callback.onResponse(response)
        } else {
            // With code 200 the error text comes from errmsg, otherwise from msg; a missing text
            // gives an empty message.
            callback.onFailure(HttpException(if (response.code == 200) response.errMsg ?: "" else response.msg ?: ""))
        }
    }

    override fun onFailure(e: Throwable) {
        if (retryCount <= 1) {
            // With retryCount 1 or less the first failure is final, and e reaches the caller
            // unchanged.
            callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry first -> " + TokenLoginResp::class.java)
            // The retry resends the same command and parameter as the first call.
            val call = dataSource.myServiceApi.post(command, parameter)
            // Passing this keeps dataSource, arguments and retryCount reachable for the second
            // retry.
            call.enqueue(TokenLoginFirstRetryParser(TokenLoginSecondStage(this)))
        }
    }
}
