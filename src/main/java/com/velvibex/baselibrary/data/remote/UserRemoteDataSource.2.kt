package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.ReportInitInfoResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Requests go through Retrofit as a raw String body and are parsed by hand. The top-level "msg"
 * field carries either a plain error text or an object holding the payload.
 */
class UserRemoteDataSource {

    /**
     * Wraps callback for the reportInitInfo call and re-issues the same request with param1 and
     * param2 on failure. With retries ≤ 1 there is a single attempt, with 2 there are two, and
     * with 3 or more there are three.
     */
    inner class RetryCallback2(
        private val callback: UserHttpCallback,
        private val retries: Int,
        private val param1: String,
        private val param2: String
    ) : UserHttpCallback {
        /**
         * Handles the outcome of the first retry. A response from that retry is passed straight to
         * callback and does not go through the code 200 / errcode 1 check in the outer onResponse.
         */
        inner class SecondRetryCallback : UserHttpCallback {
            override fun onResponse(resp: HttpResponse<*>) {
                callback.onResponse(resp)
            }

            override fun onFailure(e: Throwable) {
                // When retries is 2, the first retry was the last allowed attempt, so the error
                // goes to the caller unchanged.
                if (retries == 2) {
                    callback.onFailure(e)
                } else {
                    LogUtils.logWarn("retry second -> " + ReportInitInfoResp::class.java.toString())
                    val call = getMyServiceApi().reportInitInfo(param1, param2)
                    // This is the final attempt. Its handler reports to callback directly, so any
                    // further failure ends the chain.
                    call.enqueue(SecondRetryResponseCallback(callback))
                }
            }
        }

        /**
         * Parses the final retry's body with the same rules as ResponseParseCallback2 and delivers
         * the outcome straight to the caller.
         */
        inner class SecondRetryResponseCallback(private val callback: UserHttpCallback) : Callback<String> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(
                call: Call<String?>, response: Response<String?>
            ) {
                val str = response.body()
                LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
                if (str == null || str.isBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val result = HttpResponse<ReportInitInfoResp>()
                result.setRawJsonString(str)

                val jsonRet: JsonElement
                try {
                    jsonRet = JsonParser().parse(str)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // asJsonObject is reached only after a successful parse, and it assumes the body's
                // top level is a JSON object.
                val jsonObject = jsonRet.asJsonObject
                val jsonObjectCode = jsonObject.get("code")
                result.setCode(jsonObjectCode.asInt)
                val jsonObjectData = jsonObject.get("msg")
                if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }

                // A primitive "msg" is an error text, so it always ends in onFailure even though a
                // response was received.
                if (jsonObjectData.isJsonPrimitive) {
                    val value = jsonObjectData.asString
                    result.setMsg(value)
                    callback.onFailure(HttpException(result.getMsg() ?: "null"))

                } else if (jsonObjectData.isJsonObject) {
                    val data = jsonObjectData.asJsonObject
                    // Each field is read only when present and not JSON null, so an absent key
                    // keeps whatever default HttpResponse holds.
                    if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                        result.setMsg(data.get("Message")?.asString)
                    }
                    if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                        result.setErrCode(data.get("errcode")?.asInt ?: -1)
                    }
                    if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                        result.setErrMsg(data.get("errmsg")?.asString)
                    }

                    // An errcode of 0 is treated as a service failure and reported with errmsg.
                    if (result.getErrCode() == 0) {
                        callback.onFailure(HttpException(result.getErrMsg() ?: "null"))
                    } else {
                        try {
                            // Gson builds the result from the "msg" object only. The envelope
                            // values (raw body, code, Message, errcode, errmsg) are copied onto it
                            // afterwards so the caller sees them on the same object.
                            val zw = Gson().fromJson(
                                data, ReportInitInfoResp::class.java
                            )

                            zw.setRawJsonString(result.getRawJsonString())
                            zw.setCode(result.getCode())
                            zw.setMsg(result.getMsg())
                            zw.setErrCode(result.getErrCode())
                            zw.setErrMsg(result.getErrMsg())

                            callback.onResponse(zw)
                            // Logged after delivery, so a throw inside callback.onResponse would
                            // skip this log and fall into the catch below, causing onFailure to
                            // follow onResponse.
                            LogUtils.logInfoObject(zw)
                        } catch (t: Exception) {
                            callback.onFailure(t)
                        }
                    }
                } else {
                    callback.onFailure(HttpException("Unknown Error"))
                }
            }
        }

        /**
         * Handles the first retry's reply. Every outcome, success or failure, is routed to the
         * SecondRetryCallback, which decides whether one more attempt is made.
         */
        inner class FirstRetryResponseCallback(private val secondRetryCallback: UserHttpCallback) : Callback<String> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtils.logWarnObject(t)
                // Network failures are normalised to an HttpException, so the original Throwable
                // is only logged, never passed on.
                secondRetryCallback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val str = response.body()
                LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
                if (str == null || str.isBlank()) {
                    secondRetryCallback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val result = HttpResponse<ReportInitInfoResp>()
                result.setRawJsonString(str)

                val jsonRet: JsonElement
                try {
                    jsonRet = JsonParser().parse(str)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    secondRetryCallback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                val jsonObject = jsonRet.asJsonObject
                val jsonObjectCode = jsonObject.get("code")
                result.setCode(jsonObjectCode.asInt)
                val jsonObjectData = jsonObject.get("msg")
                if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                    secondRetryCallback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }

                if (jsonObjectData.isJsonPrimitive) {
                    val value = jsonObjectData.asString
                    result.setMsg(value)
                    secondRetryCallback.onFailure(HttpException(result.getMsg() ?: "null"))

                } else if (jsonObjectData.isJsonObject) {
                    val data = jsonObjectData.asJsonObject
                    if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                        result.setMsg(data.get("Message")?.asString)
                    }
                    if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                        result.setErrCode(data.get("errcode")?.asInt ?: -1)
                    }
                    if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                        result.setErrMsg(data.get("errmsg")?.asString)
                    }

                    if (result.getErrCode() == 0) {
                        secondRetryCallback.onFailure(HttpException(result.getErrMsg() ?: "null"))
                    } else {
                        try {
                            val zw = Gson().fromJson(
                                data, ReportInitInfoResp::class.java
                            )

                            zw.setRawJsonString(result.getRawJsonString())
                            zw.setCode(result.getCode())
                            zw.setMsg(result.getMsg())
                            zw.setErrCode(result.getErrCode())
                            zw.setErrMsg(result.getErrMsg())

                            secondRetryCallback.onResponse(zw)
                            LogUtils.logInfoObject(zw)
                        } catch (t: Exception) {
                            secondRetryCallback.onFailure(t)
                        }
                    }
                } else {
                    secondRetryCallback.onFailure(HttpException("Unknown Error"))
                }
            }
        }

        /**
         * Outcomes from the initial request arrive here. For example, code 200 with errcode 1
         * succeeds, while code 200 with errcode 3 fails using errmsg.
         */
        override fun onResponse(resp: HttpResponse<*>) {
            // Success only when the HTTP-level code is 200 and the service errcode is 1
            if (resp.getCode() == 200 && resp.getErrCode() == 1) {
                callback.onResponse(resp)
            } else {
                // For a code of 200 the service-level errmsg explains the failure, and for any
                // other code the top-level msg is used. A null message becomes an empty string.
                val errMsg = if (resp.getCode() == 200) resp.getErrMsg() else resp.getMsg()
                callback.onFailure(HttpException(errMsg ?: ""))
            }
        }

        override fun onFailure(e: Throwable) {
            // A retries value of 0 or 1 means no retry, so the first failure is final.
            if (retries <= 1) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry first -> " + ReportInitInfoResp::class.java.toString())
                val call = getMyServiceApi().reportInitInfo(param1, param2)
                // The first retry reports into SecondRetryCallback rather than back into this
                // class, so this onFailure runs at most once per request.
                call.enqueue(FirstRetryResponseCallback(SecondRetryCallback()))
            }
        }
    }

    /**
     * Parses the initial reportInitInfo response, usually feeding a RetryCallback2. Every path
     * ends in exactly one onResponse or onFailure, apart from a throw inside the callback itself.
     */
    class ResponseParseCallback2(private val callback: UserHttpCallback) : Callback<String> {
        override fun onFailure(call: Call<String?>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String?>, response: Response<String?>) {
            val str = response.body()
            LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
            // A missing or whitespace-only body counts as a failure rather than being parsed.
            if (str == null || str.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val result = HttpResponse<ReportInitInfoResp>()
            result.setRawJsonString(str)

            val jsonRet: JsonElement
            try {
                // Malformed JSON is caught here and reported as a data error instead of
                // propagating out of the Retrofit callback.
                jsonRet = JsonParser().parse(str)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }

            val jsonObject = jsonRet.asJsonObject
            val jsonObjectCode = jsonObject.get("code")
            result.setCode(jsonObjectCode.asInt)
            val jsonObjectData = jsonObject.get("msg")
            // A missing or null "msg" leaves nothing to decide success from, so it is reported as
            // a data error.
            if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }

            if (jsonObjectData.isJsonPrimitive) {
                val value = jsonObjectData.asString
                result.setMsg(value)
                callback.onFailure(HttpException(result.getMsg() ?: "null"))

            } else if (jsonObjectData.isJsonObject) {
                val data = jsonObjectData.asJsonObject
                if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                    result.setMsg(data.get("Message")?.asString)
                }
                if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                    result.setErrCode(data.get("errcode")?.asInt ?: -1)
                }
                if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                    result.setErrMsg(data.get("errmsg")?.asString)
                }

                if (result.getErrCode() == 0) {
                    callback.onFailure(HttpException(result.getErrMsg() ?: "null"))
                } else {
                    try {
                        val zw = Gson().fromJson(
                            data, ReportInitInfoResp::class.java
                        )

                        zw.setRawJsonString(result.getRawJsonString())
                        zw.setCode(result.getCode())
                        zw.setMsg(result.getMsg())
                        zw.setErrCode(result.getErrCode())
                        zw.setErrMsg(result.getErrMsg())

                        callback.onResponse(zw)
                        LogUtils.logInfoObject(zw)
                    } catch (t: Exception) {
                        callback.onFailure(t)
                    }
                }
            } else {
                // A JSON array under "msg" matches neither expected shape.
                callback.onFailure(HttpException("Unknown Error"))
            }
        }
    }
}
