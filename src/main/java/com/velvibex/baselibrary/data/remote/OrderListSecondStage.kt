/*
 * Receives the outcome of the first retry. It either ends the sequence or sends a last request
 * whose parser reports straight to the original caller.
 */
package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Handles the result of the first retry; retryCallback supplies the caller, the request arguments
 * and retryCount.
 */
class OrderListSecondStage(
    private val retryCallback: OrderListRetryCallback
) : UserHttpCallback<OrderListResp> {

    override fun onResponse(resp: OrderListResp) {
        // Passed on unchanged, without the code and errCode checks that
        // OrderListRetryCallback.onResponse applies.
        retryCallback.callback.onResponse(resp)
    }

    override fun onFailure(e: Throwable) {
        when (retryCallback.retryCount) {
            // retryCount 2 allows the first request plus one retry, so the failure goes to the
            // caller.
            2 -> {
                retryCallback.callback.onFailure(e)
            }
            else -> {
                LogUtils.logDebug("retry second -> ${OrderListResp::class.java}")
                val call = retryCallback.dataSource.myServiceApi
                    .post(retryCallback.command, retryCallback.parameter)
                // With retryCount 3 or more this is the third and last request; e.g. 5 still sends
                // three in all.
                call.enqueue(OrderListFinalParser(retryCallback.callback))
            }
        }
    }
}
