/*
 * Runs the order-status request again after a failure and decides which parsed replies count as
 * success. A failure reaches onFailure, which enqueues a first retry whose reply FirstRetryParser
 * reads and hands to SecondStage. SecondStage either gives up or enqueues a second retry, read by
 * FinalParser. Every parsed success, on any attempt, comes back to the outer onResponse, which
 * passes only code 200 with errCode 1 on to the wrapped callback.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetOrderStatusResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps the order-status request so that a failure is retried up to two more times, depending on retryCount.
 * retryCount 1 or less means no retry, 2 means one retry, and 3 or more means two retries. Every retry
 * reuses the same command and parameter.
 */
class OrderStatusRetryCallback(
    private val dataSource: UserRemoteDataSource,
    private val callback: UserHttpCallback<GetOrderStatusResp>,
    private val retryCount: Int,
    private val command: String,
    private val parameter: String
) :
    UserHttpCallback<GetOrderStatusResp> {
    /**
     * A parsed reply that is not a success goes straight to the wrapped callback as a failure and
     * is never retried; only onFailure starts retries.
     */
    override fun onResponse(resp: GetOrderStatusResp) {
        // Both values must match: code 200 with errCode 1 passes, while code 200 with errCode 2,
        // or code 500 with errCode 1, fails.
        if (resp.code == 200 && resp.errCode == 1) {
            callback.onResponse(resp)
        } else {
            // The message source follows the code: with code 200 the failure carries errMsg,
            // otherwise msg, and a missing message becomes an empty string.
            callback.onFailure(HttpException(if (resp.code == 200) resp.errMsg ?: ""
            else resp.msg ?: ""))
        }
    }

    // Retries the order-status request once more while the allowed attempts are not used up
    override fun onFailure(e: Throwable) {
        // For example, retryCount 0 or 1 forwards the first failure unchanged and sends no new
        // request.
        if (retryCount <= 1) {
            callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry first -> " + GetOrderStatusResp::class.java.toString())
            // The retry result goes to FirstRetryParser wrapped around a fresh SecondStage, so a
            // failure of this attempt lands in SecondStage.onFailure rather than here again.
            dataSource.myServiceApi.post(command, parameter)
                .enqueue(FirstRetryParser(SecondStage()))
        }
    }

    /**
     * Handles the result of the first retry. A successful parse still goes through the success
     * rule of OrderStatusRetryCallback.onResponse, because FirstRetryParser does not check it.
     */
    inner class SecondStage : UserHttpCallback<GetOrderStatusResp> {
        /**
         * Forwarding to the outer onResponse applies the code 200 and errCode 1 test to the first
         * retry's parsed reply.
         */
        override fun onResponse(resp: GetOrderStatusResp) {
            this@OrderStatusRetryCallback.onResponse(resp)
        }

        override fun onFailure(e: Throwable) {
            // With retryCount 2 the first retry was the last allowed attempt. When retryCount is higher, a
            // second retry is sent.
            if (retryCount == 2) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry second -> " + GetOrderStatusResp::class.java.toString())
                // With retryCount 3, the original request fails, then the first retry fails, and
                // this request is the last one; FinalParser gets the outer callback, so its
                // failures end the chain.
                dataSource.myServiceApi
                    .post(command, parameter)
                    .enqueue(FinalParser(callback))
            }
        }

        /**
         * Parses the second retry's reply and reports failures straight to the outer callback, so
         * no further retry follows; a success goes through OrderStatusRetryCallback's success rule.
         */
        inner class FinalParser(private val callback: UserHttpCallback<GetOrderStatusResp>) : Callback<String> {
            /**
             * Transport errors on the last attempt are logged and replaced by a fixed network
             * message; the Throwable itself is not forwarded.
             */
            override fun onFailure(call: Call<String>, t: Throwable) {
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            /**
             * Follows the same parsing steps as FirstRetryParser, except that a success is sent to
             * the outer onResponse instead of this parser's own callback.
             */
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val result = response.body()
                LogUtils.logInfo(GetOrderStatusResp::class.java.simpleName + "=" + result)
                // A null body, as Retrofit gives for a non-2xx reply, or a blank one ends the
                // attempt before any JSON parsing.
                if (result.isNullOrBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }
                val resp = HttpResponse<GetOrderStatusResp>()
                resp.rawJsonString = result

                // Malformed JSON is caught here, so a parse exception becomes an ordinary failure
                // instead of escaping the Retrofit callback.
                val json = try {
                    JsonParser().parse(result)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // When codeOf yields null, the early return reports the error before asJsonObject
                // is called on json.
                val code = HttpResponse.codeOf(json) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                val jsonObj = json.asJsonObject

                resp.code = code
                val msg = jsonObj["msg"]

                // The msg field decides the path: a missing or JSON-null msg is an error, a
                // primitive is an error message, and an object carries the result.
                if (json.isJsonNull || msg == null || msg.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }
                // Even when code is 200, a plain string msg is always a failure whose text is that
                // string.
                if (msg.isJsonPrimitive) {
                    resp.msg = msg.asString
                    callback.onFailure(HttpException(resp.msg ?: "null"))
                    return
                } else if (msg.isJsonObject) {
                    // Message, errcode and errmsg are copied only when present and not JSON null;
                    // absent keys leave resp's fields as HttpResponse created them.
                    val msgJson = msg.asJsonObject
                    if (msgJson["Message"] != null && msgJson["Message"] !is JsonNull) {
                        resp.msg = msgJson["Message"]?.asString
                    }
                    if (msgJson["errcode"] != null && msgJson["errcode"] !is JsonNull) {
                        resp.errCode = msgJson["errcode"]?.asInt ?: -1
                    }
                    if (msgJson["errmsg"] != null && msgJson["errmsg"] !is JsonNull) {
                        resp.errMsg = msgJson["errmsg"]?.asString
                    }
                    // errcode 0 fails at once with errmsg. Any other value of resp.errCode goes on
                    // to Gson, and the check for errCode 1 happens later in the outer onResponse.
                    if (resp.errCode == 0) {
                        callback.onFailure(HttpException(resp.errMsg ?: "null"))
                        return
                    } else {
                        try {
                            val gson = Gson()
                            // Gson maps the msg object itself, not the whole reply, onto
                            // GetOrderStatusResp. The envelope fields read above sit outside msg,
                            // so they are copied onto it afterwards.
                            val obj = gson.fromJson(msgJson, GetOrderStatusResp::class.java)
                            obj.rawJsonString = resp.rawJsonString
                            obj.code = resp.code
                            obj.msg = resp.msg
                            obj.errCode = resp.errCode
                            obj.errMsg = resp.errMsg
                            // This call is inside the try, so an Exception thrown by the outer
                            // onResponse or the wrapped callback is reported through
                            // callback.onFailure. Logging runs only after the callback returns
                            // normally.
                            this@OrderStatusRetryCallback.onResponse(obj)
                            LogUtils.logInfoObject(obj)
                        } catch (e: Exception) {
                            callback.onFailure(e)
                        }
                    }
                } else {
                    callback.onFailure(HttpException("Unknown Error"))
                    return
                }
            }
        }
    }

    /**
     * Nested rather than inner, so it cannot reach the outer instance. Its constructor callback, a
     * SecondStage in this class, forwards success and decides whether to send the second retry.
     */
    class FirstRetryParser(private val callback: UserHttpCallback<GetOrderStatusResp>) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        /**
         * Works the same way as FinalParser.onResponse, except that both success and failure go to
         * this parser's own callback.
         */
        override fun onResponse(call: Call<String>, response: Response<String>) {
            val result = response.body()
            LogUtils.logInfo(GetOrderStatusResp::class.java.simpleName + "=" + result)
            if (result.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }
            val resp = HttpResponse<GetOrderStatusResp>()
            resp.rawJsonString = result

            val json = try {
                JsonParser().parse(result)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }

            val code = HttpResponse.codeOf(json) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObj = json.asJsonObject

            resp.code = code
            val msg = jsonObj["msg"]

            if (json.isJsonNull || msg == null || msg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (msg.isJsonPrimitive) {
                resp.msg = msg.asString
                callback.onFailure(HttpException(resp.msg ?: "null"))
                return
            } else if (msg.isJsonObject) {
                val msgJson = msg.asJsonObject
                if (msgJson["Message"] != null && msgJson["Message"] !is JsonNull) {
                    resp.msg = msgJson["Message"]?.asString
                }
                if (msgJson["errcode"] != null && msgJson["errcode"] !is JsonNull) {
                    resp.errCode = msgJson["errcode"]?.asInt ?: -1
                }
                if (msgJson["errmsg"] != null && msgJson["errmsg"] !is JsonNull) {
                    resp.errMsg = msgJson["errmsg"]?.asString
                }
                if (resp.errCode == 0) {
                    callback.onFailure(HttpException(resp.errMsg ?: "null"))
                    return
                } else {
                    try {
                        val gson = Gson()
                        val obj = gson.fromJson(msgJson, GetOrderStatusResp::class.java)
                        obj.rawJsonString = resp.rawJsonString
                        obj.code = resp.code
                        obj.msg = resp.msg
                        obj.errCode = resp.errCode
                        obj.errMsg = resp.errMsg
                        // Success goes to the callback, a SecondStage, which forwards it to the
                        // outer onResponse for the success test.
                        callback.onResponse(obj)
                        LogUtils.logInfoObject(obj)
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            } else {
                // Only a msg that is a JSON array reaches this branch, because null, primitives
                // and objects were handled above.
                callback.onFailure(HttpException("Unknown Error"))
                return
            }
        }
    }
}
