package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Second stage of the retry chain; it reuses the request data and final callback held by the
 * UserInfoRetryCallback.
 */
class UserInfoSecondStage (
    private val retryCallback: UserInfoRetryCallback
):UserHttpCallback<GetUserInfoResp>{
    /**
     * Any parsed retry reply passes straight through; UserInfoFirstRetryParser has already turned bad
     * replies into failures.
     */
    override fun onResponse(resp: GetUserInfoResp) {
        retryCallback.callback.onResponse(resp)
    }

    /**
     * This runs only when retryCount is 2 or more.
     */
    override fun onFailure(t: Throwable) {
        // With retryCount 2 the chain stops here after one retry; any larger value gets one last
        // attempt.
        if (retryCallback.retryCount == 2) {
            // The failure of the second request reaches the caller unchanged.
            retryCallback.callback.onFailure(t)
        } else {
            // This is the third request in total, made only when retryCount is 3 or more.
            LogUtils.logWarn("retry second -> ${GetUserInfoResp::class.java}")
            // Final attempt: UserInfoFinalParser reports to the final callback directly, so no
            // further retry follows.
            retryCallback.dataSource.myServiceApi.post(retryCallback.command,retryCallback.parameter).enqueue(UserInfoFinalParser(retryCallback.callback))
        }
    }
}
