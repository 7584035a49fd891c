/*
 * Applies the same checks as the first attempt: body present, JSON parses, envelope code and msg
 * readable, then msg mapped into GetUserInfoResp. Every rejection goes to callback.onFailure,
 * whether it is an empty body, bad JSON, a string msg, errcode 0 or a Gson error. In the shown
 * chain UserInfoSecondStage then checks retryCount to decide whether one more request is sent. A
 * successful result passes through UserInfoSecondStage.onResponse to the end caller unchanged.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Parses the first retry's string body. Its callback is a UserInfoSecondStage, so failures here
 * can lead to one more attempt.
 */
class UserInfoFirstRetryParser (private val callback: UserHttpCallback<GetUserInfoResp>): Callback<String>{
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        // Going through callback.onFailure lets UserInfoSecondStage decide whether to retry.
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val body = response.body()
        LogUtils.logInfo("${GetUserInfoResp::class.java.simpleName}=$body")
        // A null body, which Retrofit gives for non-2xx replies, or a blank one counts as a
        // failure and so can trigger the next attempt.
        if (body.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        val httpResp = HttpResponse<Any>()

        httpResp.rawJsonString = body
        val jsonObject = try {
            // Any Throwable from parsing, including malformed JSON, is logged and reported as a
            // generic data-error failure.
            JsonParser().parse(body)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }

        // A valid JSON body that is not an object, or lacks a numeric "code", fails like a missing msg.
        httpResp.code = HttpResponse.codeOf(jsonObject) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val outer = jsonObject.asJsonObject

        val outerMsg = outer.get("msg")

        if (jsonObject.isJsonNull || outerMsg == null || outerMsg.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        }

        // A string msg such as {"code":500,"msg":"busy"} is always a failure here and carries
        // "busy", even when code is 200.
        if (outerMsg.isJsonPrimitive) {
            // msg是字符串的情况
            httpResp.msg = outerMsg.asString
            callback.onFailure(HttpException(httpResp.msg ?: "null"))
            return
        } else if (outerMsg.isJsonObject) {
            // msg is JsonObject
            val innerObj = outerMsg.asJsonObject

            val messageJson = innerObj.get("Message")
            if (messageJson != null && messageJson !is JsonNull) {
                httpResp.msg = messageJson.asString //表示出错信息
            }

            if (innerObj.get("errcode") != null && innerObj.get("errcode") !is JsonNull) {
                httpResp.errCode = innerObj.get("errcode")?.asInt ?: -1
            }

            if (innerObj.get("errmsg") != null && innerObj.get("errmsg") !is JsonNull) {
                httpResp.errMsg = innerObj.get("errmsg")?.asString
            }

            // errcode 0 marks a server-side error: {"errcode":0,"errmsg":"x"} fails with "x", or
            // with the text "null" when errmsg is absent. If errcode is missing, errCode keeps its
            // HttpResponse default.
            if (httpResp.errCode == 0) {
                //出错后取出错误信息
                callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
            } else {
                // 正常时转成明确的model
                try {
                    // Only the inner msg object is mapped. The envelope values copied after it
                    // override any same-named fields that Gson set.
                    val resp = Gson().fromJson(innerObj, GetUserInfoResp::class.java)
                    resp.apply {
                        rawJsonString = httpResp.rawJsonString
                        code = httpResp.code
                        msg = httpResp.msg
                        errCode = httpResp.errCode
                        errMsg = httpResp.errMsg
                    }
                    // onResponse sits inside the try, so an exception from the callback is caught
                    // and passed to onFailure, where UserInfoSecondStage may start another
                    // request.
                    callback.onResponse(resp)
                    LogUtils.logInfoObject(resp)
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }


        } else {
            // Only a msg that is a JSON array gets here, and it fails with a fixed text.
            callback.onFailure(HttpException("Unknown Error"))
        }
    }
}
