/*
 * Wraps a verify-code request so that a failed call is posted again with the same command and
 * parameter. A result given to this object's onResponse passes only when code is 200 and errCode
 * is 1. onFailure either hands the error on or posts a second request, which FirstRetryParser
 * parses into SecondStage. SecondStage forwards a parsed result to the caller and, on another
 * failure, may post a third request whose FinalParser reports straight to the caller. For example,
 * retryCount 3 and three network errors give three requests, and only the last error reaches the
 * caller.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 请求失败时按 retryCount 重新发起请求，最多共请求三次
 */
class VerifyCodeRetryCallback(
    private val dataSource: UserRemoteDataSource,
    private val callback: UserHttpCallback<GetVerifyCodeResp>,
    private val retryCount: Int,
    private val command: String,
    private val parameter: String,
) : UserHttpCallback<GetVerifyCodeResp> {

    // code 为 200 且 errCode 为 1 时才算成功
    override fun onResponse(resp: GetVerifyCodeResp) {
        // Both checks are needed: a 200 response with errCode 2, for example, still goes to the
        // else branch.
        if (resp.code == 200 && resp.errCode == 1) {
            callback.onResponse(resp)
        } else {
            // For a 200 response the text comes from errmsg, otherwise from the Message value
            // copied into msg, and a missing text becomes an empty message. A failure found here
            // goes straight to the caller and never starts a retry, because only onFailure posts
            // again.
            val errMsg = if (resp.code == 200) resp.errMsg else resp.msg
            callback.onFailure(HttpException(errMsg ?: ""))
        }
    }

    override fun onFailure(e: Throwable) {
        // With retryCount of 1 or less the first failure is final. Otherwise this starts the second
        // request, so at most three requests are made when retryCount is 3 or more.
        if (retryCount <= 1) {
            callback.onFailure(e)
        } else {
            LogUtils.logWarn("retry first -> ${GetVerifyCodeResp::class.java}")
            // The retry reuses the command and parameter given at construction, so it repeats the
            // first request exactly. enqueue returns at once, and the result arrives later through
            // the parser.
            val call: Call<String> = dataSource.myServiceApi.post(
                command, parameter
            )
            // The retry result goes through SecondStage, not straight to the caller,
            // so a failure of the second request can still lead to a third.
            call.enqueue(FirstRetryParser(SecondStage()))
        }
    }

    /**
     * 第一次调用接口失败后，这里去再请求一次；
     */
    private inner class FirstRetryParser(
        private val callback: UserHttpCallback<GetVerifyCodeResp>
    ) : Callback<String> {
        /**
         * A network error on the second request becomes a generic message. It goes to SecondStage,
         * which decides whether a third request is made.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val json = response.body()
            LogUtils.logInfo("${GetVerifyCodeResp::class.java.simpleName}=$json")
            if (json.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            // httpResp only collects the common fields until they are copied onto the parsed
            // object.
            val httpResp: HttpResponse<Any> = HttpResponse()  // 暂存解析出的公共字段
            httpResp.rawJsonString = json  // 赋值 JSON 字符串

            // Only a parse error is caught here. A root that is not an object, or a missing or
            // non-numeric "code", fails below like a missing msg.
            val jsonRoot = try {
                JsonParser().parse(json)
            } catch (e: Throwable) {
                LogUtils.logErrorObject(e)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            // When codeOf gives no code, the elvis returns the result of onFailure, so the method
            // ends right after reporting the error.
            httpResp.code = HttpResponse.codeOf(jsonRoot) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))  // 赋值 code
            val jsonItem = jsonRoot.asJsonObject

            val jsonMsg = jsonItem.get("msg")
            // jsonRoot.isJsonNull can never be true at this point, because the code check above has
            // already required an object.
            if (jsonRoot.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {  // 返回的 msg=null
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            } else {
                // A plain string msg is taken as the server's error text and ends the call as a
                // failure, even when code is 200.
                if (jsonMsg.isJsonPrimitive) {
                    if (jsonMsg.isJsonPrimitive) {
                        httpResp.msg = jsonMsg.asString  // 仅用于报错展示
                        callback.onFailure(HttpException(httpResp.msg ?: "null"))  // 退出
                        return
                    }
                }

                // An object msg carries the payload. Message, errcode and errmsg are read only
                // when present and not JSON null, so an absent key leaves that field of httpResp
                // as it was.
                if (jsonMsg.isJsonObject) {
                    val jo = jsonMsg.asJsonObject
                    if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                        httpResp.msg = jo.get("Message")?.asString
                    }
                    if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                        httpResp.errCode = jo.get("errcode")?.asInt ?: -1
                    }
                    if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {
                        httpResp.errMsg = jo.get("errmsg")?.asString
                    }
                    // An errcode of exactly 0 is reported as a failure with errmsg. Any other
                    // value, including one never set, goes on to build the result.
                    if (httpResp.errCode == 0) {
                        callback.onFailure(HttpException(httpResp.errMsg ?: "null"))   // 退出
                    } else {
                        try {
                            // Gson maps the msg object, not the root, onto GetVerifyCodeResp. The
                            // common fields are then copied over, so the caller sees code, msg and
                            // errCode alongside the payload.
                            val obj = Gson().fromJson(jo, GetVerifyCodeResp::class.java)
                            obj.rawJsonString = httpResp.rawJsonString
                            obj.code = httpResp.code
                            obj.msg = httpResp.msg
                            obj.errCode = httpResp.errCode
                            obj.errMsg = httpResp.errMsg
                            // Here callback is SecondStage, so a parsed result reaches the caller
                            // through SecondStage.onResponse.
                            callback.onResponse(obj)
                            LogUtils.logInfoObject(obj)
                        } catch (e: Exception) {
                            callback.onFailure(e)
                        }
                    }
                    return
                }

                // A msg that is not null, not a primitive and not an object, such as an array,
                // ends here.
                callback.onFailure(HttpException("Unknown Error"))  // 未知错误
            }
        }
    }

    /**
     * A new SecondStage is created for each retry. It reads retryCount, command, parameter and
     * callback from the enclosing instance and stands between the second request and the caller.
     */
    private inner class SecondStage : UserHttpCallback<GetVerifyCodeResp> {
        // 第二次请求仍失败时，按 retryCount 决定是否再请求第三次
        override fun onFailure(e: Throwable) {
            // retryCount is 2 here at the least, since this path only runs after onFailure saw
            // retryCount > 1. A value of 2 stops after the second request; anything larger allows a
            // third.
            if (retryCount == 2) {
                // With retryCount 2, the error from the second request is the final result the
                // caller sees.
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry second -> ${GetVerifyCodeResp::class.java}")
                val call: Call<String> = dataSource.myServiceApi.post(
                    command, parameter
                )
                // FinalParser is given the outer callback directly, so the third request's result
                // or error is final and no further request follows.
                call.enqueue(FinalParser(callback))
            }
        }

        /**
         * A result from a retried request is passed on unchanged, without the code 200 and errCode
         * 1 test of the outer onResponse.
         */
        override fun onResponse(resp: GetVerifyCodeResp) {
            callback.onResponse(resp)
        }

        /**
         * 第二次调用接口失败后，这里再请求一次；
         */
        private inner class FinalParser(
            private val callback: UserHttpCallback<GetVerifyCodeResp>
        ) : Callback<String> {
            /**
             * This parsing repeats FirstRetryParser and VerifyCodeParser; any
             * change to the response rules must be made in all three.
             */
            override fun onFailure(call: Call<String>, t: Throwable) {
                // Every failure that FinalParser reports is final, since its callback is the
                // caller's own.
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val json = response.body()
                LogUtils.logInfo("${GetVerifyCodeResp::class.java.simpleName}=$json")
                if (json.isNullOrBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val httpResp: HttpResponse<Any> = HttpResponse()  // 暂存解析出的公共字段
                httpResp.rawJsonString = json  // 赋值 JSON 字符串

                val jsonRoot = try {
                    JsonParser().parse(json)
                } catch (e: Throwable) {
                    LogUtils.logErrorObject(e)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }
                // The same code, msg and errcode rules as in the earlier stages decide the outcome
                // of the last request.
                httpResp.code = HttpResponse.codeOf(jsonRoot) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))  // 赋值 code
                val jsonItem = jsonRoot.asJsonObject

                val jsonMsg = jsonItem.get("msg")
                if (jsonRoot.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {  // 返回的 msg=null
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                } else {
                    if (jsonMsg.isJsonPrimitive) {
                        if (jsonMsg.isJsonPrimitive) {
                            httpResp.msg = jsonMsg.asString  // 仅用于报错展示
                            callback.onFailure(HttpException(httpResp.msg ?: "null"))  // 退出
                            return
                        }
                    }

                    if (jsonMsg.isJsonObject) {
                        val jo = jsonMsg.asJsonObject
                        if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                            httpResp.msg = jo.get("Message")?.asString
                        }
                        if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                            httpResp.errCode = jo.get("errcode")?.asInt ?: -1
                        }
                        if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {
                            httpResp.errMsg = jo.get("errmsg")?.asString
                        }
                        // As before, errcode 0 is a failure; here it reaches the caller directly
                        // instead of leading to another request.
                        if (httpResp.errCode == 0) {
                            callback.onFailure(HttpException(httpResp.errMsg ?: "null"))   // 退出
                        } else {
                            try {
                                val obj = Gson().fromJson(jo, GetVerifyCodeResp::class.java)
                                obj.rawJsonString = httpResp.rawJsonString
                                obj.code = httpResp.code
                                obj.msg = httpResp.msg
                                obj.errCode = httpResp.errCode
                                obj.errMsg = httpResp.errMsg
                                callback.onResponse(obj)
                                LogUtils.logInfoObject(obj)
                            } catch (e: Exception) {
                                callback.onFailure(e)
                            }
                        }
                        return
                    }

                    callback.onFailure(HttpException("Unknown Error"))  // 未知错误
                }
            }
        }
    }
}
