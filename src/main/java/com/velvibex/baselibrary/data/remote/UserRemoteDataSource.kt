package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.AddOrderResp2
import com.velvibex.baselibrary.data.model.http.ConfirmUpWindowResp
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRemoteDataSource {

    /**
     * Wraps a charge call's callback and re-issues charge(arg1, arg2) on failure. retryCount 1 or
     * less gives no retry, 2 gives one retry, any larger value gives two retries.
     */
    inner class ChargeRetryListener(
        private val callback: UserHttpCallback<HttpResponse<Any>>,
        private val retryCount: Int,
        private val arg1: String,
        private val arg2: String
    ) : UserHttpCallback<HttpResponse<Any>> {


        override fun onFailure(e1: Throwable) {
            // Example: retryCount 3 with a first failure goes to FirstRetryCallback; if that fails
            // too, SecondRetryListener sends one more request; a third failure goes straight to
            // the caller.
            if (retryCount <= 1) {
                callback.onFailure(e1)
            } else {
                LogUtils.logWarn("retry first -> " + ConfirmUpWindowResp::class.java.toString())

                // 第一次重试，失败后由SecondRetryListener决定是否再次重试
                this@UserRemoteDataSource.myServiceApi.charge(arg1, arg2)
                    .enqueue(FirstRetryCallback(SecondRetryListener()))
            }
        }

        /**
         * Inner to the listener so it shares retryCount, arg1, arg2 and the original callback.
         */
        inner class SecondRetryListener : UserHttpCallback<HttpResponse<Any>> {

            override fun onResponse(resp: HttpResponse<Any>) {
                callback.onResponse(resp)
            }

            override fun onFailure(e1: Throwable) {
                // retryCount 2 allows only the first retry, so its failure ends the chain here.
                if (retryCount == 2) {
                    callback.onFailure(e1)
                } else {
                    LogUtils.logWarn("retry second -> " + ConfirmUpWindowResp::class.java.toString())

                    this@UserRemoteDataSource.myServiceApi.charge(arg1, arg2)
                        .enqueue(SecondRetryCallback(callback))
                }
            }

            /**
             * Parses the final retry response the same way ChargeCallback does.
             */
            inner class SecondRetryCallback(private val callback: UserHttpCallback<HttpResponse<Any>>) :
                Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtils.logWarnObject(t)
                    // 网络连接失败
                    callback.onFailure(HttpException("网络连接失败，请稍后再试"))
                }


                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

                    // 先判断是否为null或者空白字符串,若是，返回数据为空
                    if (body.isNullOrBlank()) {
                        callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                        return
                    }

                    val httpResponse = HttpResponse<Any>()
                    httpResponse.rawJsonString = body

                    var root: JsonElement? = null
                    try {
                        root = JsonParser().parse(body)
                    } catch (e: Throwable) {
                        LogUtils.logErrorObject(e)
                        callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                        return
                    }

                    // 解析公共字段
                    val jsonObject = root!!.asJsonObject

                    // Only the top-level "code" is read before the msg check; a missing "code"
                    // throws here and is not caught, so it never reaches the callback's onFailure.
                    httpResponse.code = jsonObject.get("code").asInt

                    val msgJe = jsonObject.get("msg")

                    // msg字段为空，视为返回数据格式错误
                    if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                        callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                        return
                    }



                    if (msgJe.isJsonPrimitive) {
                        // msg为JSon内联类型，如String...
                        httpResponse.msg = msgJe.asString
                        // A primitive msg is always reported as a failure, with the msg text
                        // itself as the error message.
                        callback.onFailure(HttpException(httpResponse.msg ?: "null"))
                    } else if (msgJe.isJsonObject) {

                        // msg为JSon对象
                        val jo = msgJe.asJsonObject

                        if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                            httpResponse.msg = jo.get("Message")?.asString
                        }

                        if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                            httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                        }

                        if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                            httpResponse.errMsg = jo.get("errmsg")?.asString
                        }

                        // errcode 0 is treated as failure and errmsg becomes the error text;
                        // errCode keeps whatever value HttpResponse gives it when "errcode" is
                        // absent, so that default decides which branch runs.
                        if (httpResponse.errCode == 0) {
                            callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                        } else {
                            try {
                                // Only the inner msg object is mapped to ConfirmUpWindowResp; the
                                // envelope fields are copied onto it afterwards so callers still
                                // see code, msg, errcode and errmsg.
                                val result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                                // 填充父对象
                                result.rawJsonString = httpResponse.rawJsonString
                                result.code = httpResponse.code
                                result.msg = httpResponse.msg
                                result.errCode = httpResponse.errCode
                                result.errMsg = httpResponse.errMsg

                                // Logging runs after the callback, so an exception thrown inside
                                // callback.onResponse is caught below and also delivered to
                                // callback.onFailure.
                                callback.onResponse(result)
                                LogUtils.logInfo(result)
                            } catch (e1: Exception) {
                                callback.onFailure(e1)
                            }
                        }
                    } else {
                        callback.onFailure(HttpException("Unknown Error"))
                    }

                }
            }


        }

        /**
         * Same parsing as ChargeCallback, but results go to SecondRetryListener so a failure can
         * trigger another attempt.
         */
        inner class FirstRetryCallback(private val callback: UserHttpCallback<HttpResponse<Any>>) :
            Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LogUtils.logWarnObject(t)
                // 网络连接失败
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

                // 先判断是否为null或者空白字符串,若是，返回数据为空
                if (body.isNullOrBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val httpResponse = HttpResponse<Any>()
                httpResponse.rawJsonString = body

                var root: JsonElement? = null
                try {
                    root = JsonParser().parse(body)
                } catch (e: Throwable) {
                    LogUtils.logErrorObject(e)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // 解析公共字段
                val jsonObject = root!!.asJsonObject

                httpResponse.code = jsonObject.get("code").asInt

                val msgJe = jsonObject.get("msg")

                // msg字段为空，视为返回数据格式错误
                if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }



                if (msgJe.isJsonPrimitive) {
                    // msg为JSon内联类型，如String...
                    httpResponse.msg = msgJe.asString
                    callback.onFailure(HttpException(httpResponse.msg ?: "null"))
                } else if (msgJe.isJsonObject) {

                    // msg为JSon对象
                    val jo = msgJe.asJsonObject

                    if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                        httpResponse.msg = jo.get("Message")?.asString
                    }

                    if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                        httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                    }

                    if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                        httpResponse.errMsg = jo.get("errmsg")?.asString
                    }

                    if (httpResponse.errCode == 0) {
                        callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                    } else {
                        try {
                            val result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                            // 填充父对象
                            result.rawJsonString = httpResponse.rawJsonString
                            result.code = httpResponse.code
                            result.msg = httpResponse.msg
                            result.errCode = httpResponse.errCode
                            result.errMsg = httpResponse.errMsg

                            callback.onResponse(result)
                            LogUtils.logInfo(result)
                        } catch (e1: Exception) {
                            callback.onFailure(e1)
                        }
                    }
                } else {
                    callback.onFailure(HttpException("Unknown Error"))
                }

            }
        }


        /**
         * Success requires both HTTP-level code 200 and business errcode 1; anything else becomes
         * a failure.
         */
        override fun onResponse(resp: HttpResponse<Any>) {
            if (resp.code == 200 && resp.errCode == 1) {
                callback.onResponse(resp)
            } else {
                // With code 200 the business errMsg explains the failure; otherwise the top-level
                // msg does. A null message becomes an empty string.
                callback.onFailure(HttpException(if (resp.code == 200) resp.errMsg ?: "" else resp.msg ?: ""))
            }
        }
    }

    /**
     * Passes the Retrofit-converted AddOrderResp2 through unchanged; a null body, such as an empty
     * or error response, is reported as a failure.
     */
    class AddOrderCallback(private val callback: HttpCallback<AddOrderResp2>) : Callback<AddOrderResp2> {
        override fun onResponse(
            call: Call<AddOrderResp2>,
            response: Response<AddOrderResp2>
        ) {
            val body = response.body()
            LogUtils.logInfo(body)

            if (body == null) {
                callback.onFailure(HttpException(AddOrderResp2::class.java.simpleName + " is null"))
                return
            }

            callback.onResponse(body)
        }

        override fun onFailure(call: Call<AddOrderResp2>, t: Throwable) {
            // The caller gets a fixed user-facing message; the real cause is only logged.
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            LogUtils.logWarnObject(t)
        }

    }

    /**
     * Reads the raw charge response as a String so the envelope can be parsed by hand: code at the
     * top level, details nested in msg.
     */
    class ChargeCallback(private val callback: UserHttpCallback<HttpResponse<Any>>) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            // 网络连接失败
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }


        override fun onResponse(call: Call<String>, response: Response<String>) {
            val body = response.body()
            LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

            // 先判断是否为null或者空白字符串,若是，返回数据为空
            if (body.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val httpResponse = HttpResponse<Any>()
            httpResponse.rawJsonString = body

            var root: JsonElement? = null
            // Any parse error, including malformed JSON, is turned into one generic failure
            // instead of being passed on.
            try {
                root = JsonParser().parse(body)
            } catch (e: Throwable) {
                LogUtils.logErrorObject(e)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }

            // 解析公共字段
            val jsonObject = root!!.asJsonObject

            httpResponse.code = jsonObject.get("code").asInt

            val msgJe = jsonObject.get("msg")

            // msg字段为空，视为返回数据格式错误
            if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }



            if (msgJe.isJsonPrimitive) {
                // msg为JSon内联类型，如String...
                httpResponse.msg = msgJe.asString
                callback.onFailure(HttpException(httpResponse.msg ?: "null"))
            } else if (msgJe.isJsonObject) {

                // msg为JSon对象
                val jo = msgJe.asJsonObject

                if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                    httpResponse.msg = jo.get("Message")?.asString
                }

                if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                    // A non-numeric errcode makes asInt throw, and nothing catches it at this
                    // point.
                    httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                }

                if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                    httpResponse.errMsg = jo.get("errmsg")?.asString
                }

                // errcode 0 means failure; errmsg carries the server's reason.
                if (httpResponse.errCode == 0) {
                    callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                } else {
                    try {
                        // Gson errors from a msg object that doesn't match ConfirmUpWindowResp go
                        // to onFailure as they are, not wrapped in HttpException.
                        val result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                        // 填充父对象
                        result.rawJsonString = httpResponse.rawJsonString
                        result.code = httpResponse.code
                        result.msg = httpResponse.msg
                        result.errCode = httpResponse.errCode
                        result.errMsg = httpResponse.errMsg

                        callback.onResponse(result)
                        LogUtils.logInfo(result)
                    } catch (e1: Exception) {
                        callback.onFailure(e1)
                    }
                }
            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }

        }
    }
}
