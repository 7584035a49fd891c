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
 * Turns a raw string reply into GetOrderStatusResp. Each reply ends in exactly one onResponse or
 * onFailure call, except when an exception escapes the msg lookups.
 */
class OrderStatusParser(private val callback: UserHttpCallback<GetOrderStatusResp>) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // A body that is null or blank ends here as a failure, before any JSON parsing is tried.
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

        // A top-level JSON that is not an object, or lacks a numeric "code", is reported before
        // asJsonObject and the msg checks below run.
        val code = HttpResponse.codeOf(json) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val jsonObj = json.asJsonObject

        resp.code = code
        val msg = jsonObj["msg"]

        // The isJsonNull test runs only after the code check has already succeeded, so in practice
        // only a missing or null msg reaches this branch.
        if (json.isJsonNull || msg == null || msg.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        }
        // A plain string msg is always treated as an error message, even when code signals
        // success.
        if (msg.isJsonPrimitive) {
            resp.msg = msg.asString
            callback.onFailure(HttpException(resp.msg ?: "null"))
            return
        } else if (msg.isJsonObject) {
            val msgJson = msg.asJsonObject
            // The payload is read from msg, not from the top level. Message, errcode and errmsg
            // are copied only when present and not JSON null, so missing keys keep the
            // HttpResponse defaults.
            if (msgJson["Message"] != null && msgJson["Message"] !is JsonNull) {
                resp.msg = msgJson["Message"]?.asString
            }
            if (msgJson["errcode"] != null && msgJson["errcode"] !is JsonNull) {
                resp.errCode = msgJson["errcode"]?.asInt ?: -1
            }
            if (msgJson["errmsg"] != null && msgJson["errmsg"] !is JsonNull) {
                resp.errMsg = msgJson["errmsg"]?.asString
            }
            // errcode 0 marks a business failure. A missing errcode keeps whatever default
            // HttpResponse holds and falls through to the success path.
            if (resp.errCode == 0) {
                callback.onFailure(HttpException(resp.errMsg ?: "null"))
                return
            } else {
                try {
                    val gson = Gson()
                    // msgJson itself is bound to GetOrderStatusResp. Then the envelope fields are
                    // copied onto the result so callers see the same code, msg and error fields as
                    // in the raw reply.
                    val obj = gson.fromJson(msgJson, GetOrderStatusResp::class.java)
                    obj.rawJsonString = resp.rawJsonString
                    obj.code = resp.code
                    obj.msg = resp.msg
                    obj.errCode = resp.errCode
                    obj.errMsg = resp.errMsg
                    // The log line comes after the callback, so an exception thrown by the
                    // callback is caught below and also reported as onFailure.
                    callback.onResponse(obj)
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
