package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Second stage of the retry chain; it reuses the request data and final callback held by the
 * FirstRetryListener.
 */
class SecondRetryListener (
    private val first:FirstRetryListener
):UserHttpCallback<GetUserInfoResp>{
    /**
     * Any parsed retry reply passes straight through; FirstRetryCallback has already turned bad
     * replies into failures.
     */
    override fun onResponse(resp: GetUserInfoResp) {
        first.callback.onResponse(resp)
    }

    override fun onFailure(t: Throwable) {
        // With retryCount 2 the chain stops here after one retry; any larger value gets one last
        // attempt.
        if (first.retryCount == 2) {
            first.callback.onFailure(t)
        } else {
            LogUtils.logWarn("retry second -> ${GetUserInfoResp::class.java}")
            // Final attempt: SecondRetryCallback reports to the final callback directly, so no
            // further retry follows.
            first.dataSource.myServiceApi.post(first.command,first.parameter).enqueue(UserInfoFinalParser(first.callback))
        }
    }
}
