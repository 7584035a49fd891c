package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.VerifyOrderResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Groups the callbacks that parse the verify-order reply. The nested retry chain re-issues the
 * same verifyOrder request on failure, and VerifyOrderCallback parses a single reply with no
 * retry.
 */
class UserRemoteDataSource {

    /**
     * 首次尝试回调
     */
    inner class FirstRetryCallback(
        private val callback: UserHttpCallback<HttpResponse<Any>>,
        private val attempt: Int,
        private val userid: String,
        private val localVerifyCode: String
    ) : UserHttpCallback<HttpResponse<Any>> {
        /**
         * 第二次尝试回调
         */
        inner class SecondRetryCallback :
            UserHttpCallback<HttpResponse<Any>> {

            /**
             * 解析第三次请求结果的回调
             */
            inner class SecondAttemptCallback(
                private val callback: UserHttpCallback<HttpResponse<Any>>
            ) : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtils.logWarnObject(t)
                    callback.onFailure(HttpException("网络连接失败，请稍后再试"))
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val rawJsonString = response.body()
                    LogUtils.logInfo(
                        VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
                    )
                    if (rawJsonString.isNullOrBlank()) {
                        callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                        return
                    }
                    val httpResp = HttpResponse<Any>().apply {
                        this.rawJsonString = rawJsonString
                    }
                    val jsonElement = try {
                        JsonParser().parse(rawJsonString)
                    } catch (t: Throwable) {
                        LogUtils.logErrorObject(t)
                        callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                        return
                    }
                    val jsonObject = jsonElement.asJsonObject
                    val codeElement = jsonObject.get("code")
                    httpResp.code = codeElement.asInt
                    val msgElement = jsonObject.get("msg")
                    if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                        callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    } else {
                        if (msgElement.isJsonPrimitive) {
                            httpResp.msg = msgElement.asString
                            callback.onFailure(HttpException(httpResp.msg ?: "null"))
                        } else if (msgElement.isJsonObject) {
                            val msgElementObj = msgElement.asJsonObject
                            if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                                httpResp.msg = msgElementObj.get("Message")?.asString
                            }
                            if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                                httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                            }
                            if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                                httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                            }
                            if (httpResp.errCode == 0) {
                                callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                            } else {
                                try {
                                    val respObj = Gson().fromJson<VerifyOrderResp>(
                                        msgElementObj,
                                        VerifyOrderResp::class.java
                                    )
                                    respObj.rawJsonString = httpResp.rawJsonString
                                    respObj.code = httpResp.code
                                    respObj.msg = httpResp.msg
                                    respObj.errCode = httpResp.errCode
                                    respObj.errMsg = httpResp.errMsg
                                    callback.onResponse(respObj)
                                    LogUtils.logInfoObject(
                                        respObj
                                    )
                                } catch (e: Exception) {
                                    callback.onFailure(e)
                                }
                            }
                        } else {
                            callback.onFailure(HttpException("Unknown Error"))
                        }
                    }
                }
            }

            override fun onResponse(resp: HttpResponse<Any>) {
                callback.onResponse(resp)
            }

            override fun onFailure(e: Throwable) {
                // attempt == 2 means the second request was the last one allowed, so this failure
                // is final.
                if (attempt == 2) {
                    callback.onFailure(e)
                } else {
                    LogUtils.logWarn("retry second -> " + VerifyOrderResp::class.java.toString())
                    // callback here resolves to FirstRetryCallback's caller callback, because
                    // SecondRetryCallback has none of its own. The third reply therefore reaches
                    // the caller directly, and no further retry follows.
                    getMyServiceApi().verifyOrder(userid, localVerifyCode)
                        .enqueue(SecondAttemptCallback(callback))
                }
            }
        }

        override fun onResponse(resp: HttpResponse<Any>) {
            // Success needs both an HTTP-level code of 200 and a business errCode of 1. Example:
            // code 200 with errCode 0 is still reported as a failure.
            if (resp.code == 200 && resp.errCode == 1) {
                callback.onResponse(resp)
            } else {
                // When code is 200, the business message errMsg explains the failure. Otherwise
                // the envelope msg does. A missing message becomes an empty string.
                val msg = if (resp.code == 200) resp.errMsg else resp.msg
                callback.onFailure(HttpException(msg ?: ""))
            }
        }

        override fun onFailure(e: Throwable) {
            // With attempt of 1 or less, no retry is made and the failure goes straight to the
            // caller.
            if (attempt <= 1) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry first -> " + VerifyOrderResp::class.java.toString())
                // The retried reply is parsed by FirstAttemptCallback. A failure there is routed
                // into SecondRetryCallback, which decides whether a third request is made.
                getMyServiceApi().verifyOrder(userid, localVerifyCode)
                    .enqueue(FirstAttemptCallback(SecondRetryCallback()))
            }
        }

        /**
         * 解析第二次请求结果的回调
         */
        inner class FirstAttemptCallback(
            private val callback: UserHttpCallback<HttpResponse<Any>>
        ) : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val rawJsonString = response.body()
                LogUtils.logInfo(
                    VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
                )

                if (rawJsonString.isNullOrBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }
                val httpResp = HttpResponse<Any>().apply {
                    this.rawJsonString = rawJsonString
                }
                val jsonElement = try {
                    JsonParser().parse(rawJsonString)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }
                val jsonObject = jsonElement.asJsonObject
                val codeElement = jsonObject.get("code")
                httpResp.code = codeElement.asInt
                val msgElement = jsonObject.get("msg")
                if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                } else {
                    if (msgElement.isJsonPrimitive) {
                        httpResp.msg = msgElement.asString
                        callback.onFailure(HttpException(httpResp.msg ?: "null"))
                    } else if (msgElement.isJsonObject) {
                        val msgElementObj = msgElement.asJsonObject
                        if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                            httpResp.msg = msgElementObj.get("Message")?.asString
                        }
                        if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                            httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                        }
                        if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                            httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                        }
                        if (httpResp.errCode == 0) {
                            callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                        } else {
                            try {
                                val respObj = Gson().fromJson<VerifyOrderResp>(
                                    msgElementObj,
                                    VerifyOrderResp::class.java
                                )
                                respObj.rawJsonString = httpResp.rawJsonString
                                respObj.code = httpResp.code
                                respObj.msg = httpResp.msg
                                respObj.errCode = httpResp.errCode
                                respObj.errMsg = httpResp.errMsg
                                callback.onResponse(respObj)
                                LogUtils.logInfoObject(
                                    respObj
                                )
                            } catch (e: Exception) {
                                callback.onFailure(e)
                            }
                        }
                    } else {
                        callback.onFailure(HttpException("Unknown Error"))
                    }
                }
            }
        }
    }

    /**
     * 解析订单校验结果的回调
     */
    class VerifyOrderCallback(
        private val callback: UserHttpCallback<HttpResponse<Any>>

        ) : Callback<String> {
        /**
         * Transport failures are logged, then replaced by a fixed user-facing message.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val rawJsonString = response.body()
            LogUtils.logInfo(
                VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
            )
            // A null or blank body is rejected before parsing, so JsonParser never sees it.
            if (rawJsonString.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }
            val httpResp = HttpResponse<Any>().apply {
                this.rawJsonString = rawJsonString
            }
            // Any parse error is logged. The caller only receives a generic message instead of the
            // parser's exception.
            val jsonElement = try {
                JsonParser().parse(rawJsonString)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            val jsonObject = jsonElement.asJsonObject
            val codeElement = jsonObject.get("code")
            httpResp.code = codeElement.asInt
            val msgElement = jsonObject.get("msg")
            if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            } else {
                // A plain string in msg carries only text and no order data, so it is always
                // treated as a failure with that text.
                if (msgElement.isJsonPrimitive) {
                    httpResp.msg = msgElement.asString
                    callback.onFailure(HttpException(httpResp.msg ?: "null"))
                } else if (msgElement.isJsonObject) {
                    // Each field is read only when it is present and not JSON null. An absent
                    // field keeps whatever value HttpResponse already holds.
                    val msgElementObj = msgElement.asJsonObject
                    if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                        httpResp.msg = msgElementObj.get("Message")?.asString
                    }
                    if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                        httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                    }
                    if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                        httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                    }
                    // An errcode of 0 means the server rejected the request. errmsg becomes the
                    // failure text, or the literal "null" if it is absent.
                    if (httpResp.errCode == 0) {
                        callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                    } else {
                        try {
                            // The msg object itself, not the whole envelope, is mapped onto
                            // VerifyOrderResp.
                            val respObj = Gson().fromJson<VerifyOrderResp>(
                                msgElementObj,
                                VerifyOrderResp::class.java
                            )
                            // The envelope fields are copied onto the mapped object, so the caller
                            // sees the raw text and all codes alongside the order data.
                            respObj.rawJsonString = httpResp.rawJsonString
                            respObj.code = httpResp.code
                            respObj.msg = httpResp.msg
                            respObj.errCode = httpResp.errCode
                            respObj.errMsg = httpResp.errMsg
                            // An exception thrown by the caller's onResponse is caught below and
                            // reported through onFailure. In that case the object is not logged.
                            callback.onResponse(respObj)
                            LogUtils.logInfoObject(
                                respObj
                            )
                        } catch (e: Exception) {
                            callback.onFailure(e)
                        }
                    }
                } else {
                    // A msg that is a JSON array falls through to here.
                    callback.onFailure(HttpException("Unknown Error"))
                }
            }
        }
    }
}
