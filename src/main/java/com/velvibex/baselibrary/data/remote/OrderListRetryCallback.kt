package com.velvibex.baselibrary.data.remote

import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils

/**
 * Wraps the caller's callback for this request, passing success through and re-sending the same
 * request with command and parameter on failure, up to retryCount attempts in all.
 */
class OrderListRetryCallback(internal val dataSource: UserRemoteDataSource,
                      internal val callback: UserHttpCallback<OrderListResp>,
                      internal val retryCount: Int,
                      internal val command: String,
                      internal val parameter: String) : UserHttpCallback<OrderListResp> {

    /**
     * Envelope rejections go to callback.onFailure, not this.onFailure, so they never trigger a
     * retry.
     */
    override fun onResponse(resp: OrderListResp) {
        when (resp.code) {
            200 -> {
                // With HTTP 200, only errCode 1 counts as success here; any other errCode,
                // including the default, is reported as a failure.
                when (resp.errCode) {
                    //该接口特意单独处理的errcode
                    1 -> {
                        callback.onResponse(resp)
                    }
                    else -> {
                        // resp.code is always 200 on this path, so errMsg is the message chosen;
                        // null becomes an empty message.
                        val errMsg = when (resp.code) {
                            200 -> resp.errMsg
                            else -> resp.msg
                        } ?: ""
                        callback.onFailure(HttpException(errMsg))
                    }
                }
            }

            else -> {
                // resp.code is never 200 on this path, so msg is chosen. For example, code 500
                // with a null msg fails with an empty message.
                val errMsg = when (resp.code) {
                    200 -> resp.errMsg
                    else -> resp.msg
                } ?: ""
                callback.onFailure(HttpException(errMsg))
            }
        }
    }

    override fun onFailure(e: Throwable) {
        when {
            // A retryCount of 1 or less means no retries: the failure goes straight to the caller.
            retryCount <= 1 -> {
                // The error reaches the caller unchanged.
                callback.onFailure(e)
            }
            else -> {
                LogUtils.logDebug("retry first -> ${OrderListResp::class.java}")
                // A fresh Call is built because a Retrofit Call can be enqueued only once. The
                // command and parameter are reused unchanged.
                val call = dataSource.myServiceApi.post(command, parameter)
                // A failure of this first retry is handed to OrderListSecondStage, which decides
                // whether a third attempt is made.
                call.enqueue(OrderListFirstRetryParser(OrderListSecondStage(this)))
            }
        }
    }

}
