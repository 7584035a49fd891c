package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Forwards to callback only when code is 200 and errCode is 1. Any other reply becomes an
 * HttpException, never a retry; only onFailure retries.
 */
class UserInfoRetryCallback (
    val dataSource:UserRemoteDataSource,
    val callback: UserHttpCallback<GetUserInfoResp>,
    val retryCount:Int,
    val command:String,
    val parameter:String):UserHttpCallback<GetUserInfoResp>{
    override fun onResponse(resp: GetUserInfoResp) {
        // The parser fails only on errcode 0. For example, code 200 with errCode 2 arrives here
        // and fails with errMsg.
        if (resp.code == 200 && resp.errCode == 1) {
            callback.onResponse(resp)
        } else {
            // With code 200 the inner errMsg is used, otherwise the outer msg; a null message
            // becomes an empty string.
            val errMsg = if (resp.code == 200) resp.errMsg else resp.msg
            callback.onFailure(HttpException(errMsg ?: ""))
        }
    }

    /**
     * retryCount 1 gives one request in total, 2 gives two, and 3 or more gives three.
     */
    override fun onFailure(t: Throwable) {
        // retryCount of 1 or less fails at once with no extra request; 2 or more starts the first
        // retry.
        if (retryCount <= 1) {
            callback.onFailure(t)
        } else {
            // The same command and parameter are sent again unchanged.
            LogUtils.logWarn("retry first -> ${GetUserInfoResp::class.java}")
            // The retry result goes through UserInfoFirstRetryParser, whose failures reach
            // UserInfoSecondStage, which may try once more.
            dataSource.myServiceApi.post(command,parameter).enqueue(UserInfoFirstRetryParser(UserInfoSecondStage(this)))
        }
    }
}
