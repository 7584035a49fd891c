/*
 * Decodes the body of a retried notification request into a GetNotificationResp. A blank body,
 * unparseable JSON, a missing code, a scalar or array msg, errcode 0 or a Gson error each end in
 * onFailure. Only an object msg with a nonzero errcode yields onResponse. In that case the root
 * code, plus Message, errcode and errmsg from inside msg, are copied onto the payload Gson built
 * from msg.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.GetNotificationResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the first retry; it parses like NotificationParser but reports to
 * NotificationSecondStage, so its failures can trigger one more attempt.
 */
class NotificationFirstRetryParser(private val callback: UserHttpCallback<GetNotificationResp>) :
    Callback<String> {
    /**
     * A network-level failure gets a fixed message. To the stage behind it, this is a failed
     * attempt just like a parse error.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        /**
         * 解析后台返回数据（数据格式不统一处理）
         */
        val res = response.body()
        LogUtils.logInfo(GetNotificationResp::class.java.simpleName + "=" + res)
        if (res.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        val data = HttpResponse<Any?>()
        data.rawJsonString = res

        val jsonObject: JsonElement
        try {
            jsonObject = JsonParser().parse(res)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }

        // "code" is read before the null checks; a missing or non-numeric field or a non-object
        // root fails here and counts as a failed attempt.
        data.code = HttpResponse.codeOf(jsonObject) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val jsonElementMsg = jsonObject.asJsonObject.get("msg")
        // A missing or JSON-null msg falls to the last else and fails with the generic data-error
        // message.
        if (!jsonObject.isJsonNull && jsonElementMsg != null && !jsonElementMsg.isJsonNull) {
            if (jsonElementMsg.isJsonPrimitive) { //基本数据类型
                // For example, {"code":200,"msg":"timeout"} fails with "timeout" even though code
                // is 200.
                data.msg = jsonElementMsg.asString
                callback.onFailure(HttpException(data.msg ?: "null"))
            } else if (jsonElementMsg.isJsonObject) { //  对象
                val msgObject = jsonElementMsg.asJsonObject
                // Message is optional. When it is absent or null, data.msg stays unset and the
                // response's msg ends up null.
                if (msgObject.get("Message") is JsonNull || msgObject.get("Message") == null) {
                } else {
                    data.msg = msgObject.get("Message")?.asString
                }

                if (msgObject.get("errcode") !is JsonNull && msgObject.get("errcode") != null) {
                    data.errCode = msgObject.get("errcode")?.asInt ?: -1
                }

                if (msgObject.get("errmsg") !is JsonNull && msgObject.get("errmsg") != null) {
                    data.errMsg = msgObject.get("errmsg")?.asString
                }

                // For example, msg {"errcode":0,"errmsg":"expired"} fails with "expired" and never
                // reaches Gson.
                if (data.errCode == 0) {
                    callback.onFailure(HttpException(data.errMsg ?: "null"))
                } else {
                    // For example, code 200 with msg {"errcode":1,"errmsg":"ok","Message":"done"}
                    // yields a response with code 200, msg "done", errCode 1 and errMsg "ok".
                    try {
                        val gson = Gson()
                        val resp = gson.fromJson(msgObject, GetNotificationResp::class.java)
                        resp.rawJsonString = data.rawJsonString
                        resp.code = data.code
                        resp.msg = data.msg

                        resp.errCode = data.errCode
                        resp.errMsg = data.errMsg
                        callback.onResponse(resp)
                        LogUtils.logInfoObject(resp)
                    } catch (e: Exception) {
                        // Both Gson errors and any Exception thrown by the callback's onResponse
                        // end up here.
                        callback.onFailure(e)
                    }
                }
            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        } else { //没有数据
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        }
        return
    }

}
