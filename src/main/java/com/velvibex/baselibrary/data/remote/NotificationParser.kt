/*
 * Parses a string body holding a JSON envelope with a numeric code and a msg field into a
 * GetNotificationResp. After the blank check, the JSON parse and the code read, the shape of msg
 * decides the outcome. A scalar is an error text, an object is the payload with optional Message,
 * errcode and errmsg, and anything else fails. On success, the envelope values are copied onto the
 * Gson-built payload before the callback's onResponse; every other path calls onFailure.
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

class NotificationParser(private val callback: UserHttpCallback<GetNotificationResp>) :
    Callback<String> {
    /**
     * Callers see only a fixed-message HttpException; the Throwable itself goes only to the
     * warning log.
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
        // Null and whitespace-only bodies are rejected before parsing, so JsonParser never gets an
        // empty body.
        if (res.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        val data = HttpResponse<Any?>()
        data.rawJsonString = res

        val jsonObject: JsonElement
        // Any Throwable from parsing, not only a syntax error, becomes the same fixed failure once
        // it is logged.
        try {
            jsonObject = JsonParser().parse(res)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }
        // A root that is no object (JSON null included) or lacks a numeric "code" is reported here.
        data.code = HttpResponse.codeOf(jsonObject) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))

        // Since codeOf succeeded, the root is an object here. get returns null when msg is absent.
        val jsonElementMsg = jsonObject.asJsonObject.get("msg")
        if (!jsonObject.isJsonNull && jsonElementMsg != null && !jsonElementMsg.isJsonNull) {
            if (jsonElementMsg.isJsonPrimitive) { //基本数据类型
                data.msg = jsonElementMsg.asString
                callback.onFailure(HttpException(data.msg ?: "null"))
            } else if (jsonElementMsg.isJsonObject) { //  对象
                val msgObject = jsonElementMsg.asJsonObject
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
                // errcode 0 fails with errmsg, or with the literal "null" if errmsg is missing.
                // Any other errcode goes on to Gson.
                if (data.errCode == 0) {
                    callback.onFailure(HttpException(data.errMsg ?: "null"))
                } else {
                    try {
                        // Deserializes msgObject, so GetNotificationResp's fields are matched
                        // against keys inside msg, not at the root.
                        val resp = Gson().fromJson(msgObject, GetNotificationResp::class.java)
                        resp.rawJsonString = data.rawJsonString
                        resp.code = data.code
                        resp.msg = data.msg
                        resp.errCode = data.errCode
                        resp.errMsg = data.errMsg
                        // Because this call sits inside the try, an Exception from onResponse also
                        // sends the callback to onFailure.
                        callback.onResponse(resp)
                        LogUtils.logInfoObject(resp)
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            } else {
                // Reached when msg is a JSON array.
                callback.onFailure(HttpException("Unknown Error"))
            }
        } else { //没有数据
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        }
        return
    }

}
