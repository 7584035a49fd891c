/*
 * Parses the last attempt of the notification retry chain and reports straight to the caller's
 * callback, so nothing it reports leads to another request. The body passes a blank check, a JSON
 * parse and a numeric code read. The shape of "msg" then decides the result. Only an object msg
 * whose errcode isn't 0 reaches onResponse; every other path calls onFailure. The checks run in
 * the same order as NotificationParser's.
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

class NotificationFinalParser(private val callback: UserHttpCallback<GetNotificationResp>) :
    Callback<String> {
    /**
     * Only a fixed-message HttpException goes on to the callback; the original Throwable is
     * written only to the warning log.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val res = response.body()
        LogUtils.logInfo(GetNotificationResp::class.java.simpleName + "=" + res)
        if (res.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }
        // Holds the envelope fields until the payload is built; they are copied onto it at the
        // end.
        val data: HttpResponse<Any?> = HttpResponse<Any?>()
        data.rawJsonString = res
        var jsonObject: JsonElement
        try {
            jsonObject = JsonParser().parse(res)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }
        // A top-level JSON that is no object (JSON null included) or lacks a numeric "code" fails
        // here, before the null check below.
        data.code = HttpResponse.codeOf(jsonObject) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val jsonElement = jsonObject.asJsonObject.get("msg")
        if (jsonObject.isJsonNull || jsonElement == null || jsonElement.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        } else if (jsonElement.isJsonPrimitive) {
            data.msg = jsonElement.asString
            callback.onFailure(HttpException(data.msg ?: "null"))
        } else if (jsonElement.isJsonObject) {
            val msgObject = jsonElement.asJsonObject
            if (msgObject.get("Message") is JsonNull || msgObject.get("Message") == null) {
            } else {
                data.msg = msgObject.get("Message")?.asString
            }
            // If errcode is absent or JSON null, errCode keeps the value HttpResponse starts it
            // with.
            if (msgObject.get("errcode") !is JsonNull && msgObject.get("errcode") != null) {
                data.errCode = msgObject.get("errcode")?.asInt ?: -1
            }

            if (msgObject.get("errmsg") !is JsonNull && msgObject.get("errmsg") != null) {
                data.errMsg = msgObject.get("errmsg")?.asString
            }
            // errcode 0 means failure carrying errmsg, or the literal "null" when errmsg was
            // missing.
            if (data.errCode == 0) {
                callback.onFailure(HttpException(data.errMsg ?: "null"))
            } else {
                // The msg object, not the root, is the payload. Envelope values then replace
                // whatever Gson set for those fields. Since onResponse runs inside the try, an
                // Exception it throws also reaches onFailure.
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
                    callback.onFailure(e)
                }
            }
        } else {
            // Reached when msg is a JSON array.
            callback.onFailure(HttpException("Unknown Error"))
        }
    }

}
