package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.TokenLoginResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Handles the result of the first retry, starting one more tokenLogin call unless retryCount is
 * exactly 2.
 */
class TokenLoginSecondStage(
    private val retryCallback: TokenLoginRetryCallback
) : UserHttpCallback<TokenLoginResp> {
    override fun onResponse(response: TokenLoginResp) {
        // A parsed first-retry reply skips the code and errcode check in
        // TokenLoginRetryCallback.onResponse.
        retryCallback.callback.onResponse(response)
    }

    override fun onFailure(e: Throwable) {
        // With retryCount of 2 the first retry was the last one; for larger counts only one more
        // call is still made.
        if (retryCallback.retryCount == 2) {
            // e comes from TokenLoginFirstRetryParser, so a transport error carries its fixed
            // message, not the original throwable.
            retryCallback.callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry second -> " + TokenLoginResp::class.java)
            val call = retryCallback.dataSource.myServiceApi.post(retryCallback.command, retryCallback.parameter)
            // The final call reports straight to the caller, skipping the code and errcode check
            // in TokenLoginRetryCallback.
            call.enqueue(TokenLoginFinalParser(retryCallback.callback))
        }
    }
}
