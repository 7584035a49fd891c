package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Wraps the caller's callback for the login request, applying the success rule and scheduling up to
 * two retries on failure.
 */
class LoginRetryCallback(val dataSource: UserRemoteDataSource,
                        val callback: UserHttpCallback<LoginResp>,
                        val retryCount: Int,
                        val command: String,
                        val parameter: String) : UserHttpCallback<LoginResp> {

    /**
     * Example: code 200 with no errcode keeps errCode -1 and fails with errmsg, or "" when that is
     * null.
     */
    override fun onResponse(resp: LoginResp) {
        // Success needs both HTTP-style code 200 and errcode 1; anything else becomes a failure.
        if (resp.code == 200 && resp.errCode == 1) {
            callback.onResponse(resp)
        } else {
            // With code 200 the server's errmsg explains the failure, otherwise msg does; null
            // becomes an empty message.
            callback.onFailure(HttpException((if (resp.code == 200) resp.errMsg else resp.msg) ?: ""))
        }
    }

    override fun onFailure(e: Throwable) {
        // A retryCount of 1 or less means no retries.
        if (retryCount <= 1) {
            callback.onFailure(e)
        } else {
            // It resends the same command and parameter as the first request.
            LogUtils.logWarn("retry first -> ${LoginResp::class.java}")
            // This retry's failures pass to LoginSecondStage, which checks retryCount again.
            dataSource.myServiceApi.post(command, parameter)
                    .enqueue(LoginFirstRetryParser(LoginSecondStage(this)))
        }
    }

}
