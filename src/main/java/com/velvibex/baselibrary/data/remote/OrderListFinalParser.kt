/*
 * Turns the raw string body of the final order-list request into an OrderListResp for the caller's
 * own callback. OrderListSecondStage enqueues it with that callback directly, so nothing it
 * reports leads to another request. The body is parsed to a JSON tree, and the top-level code and
 * msg are read into a scratch HttpResponse. Only a msg object whose errCode does not end up 0 is
 * deserialized and passed to onResponse; other paths, including transport errors, end in
 * onFailure.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 网络请求第2次重试解析器
 */
class OrderListFinalParser(private val callback: UserHttpCallback<OrderListResp>) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Retrofit gives a null body for non-2xx responses, so HTTP errors take this empty-data
        // branch along with blank bodies.
        val jsonString = response.body()
        LogUtils.logInfo("${OrderListResp::class.java.simpleName}=$jsonString")
        if (jsonString.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        // Holds the envelope fields while parsing; they are copied onto the bean at the end,
        // because the bean is built from msg alone.
        val httpResponse = HttpResponse<Any>()
        httpResponse.rawJsonString = jsonString
        val jsonElement = try {
            // Malformed JSON throws here; the cause is only logged and the caller gets a generic
            // message.
            JsonParser().parse(jsonString)
        } catch (e: Throwable) {
                LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }
        // A valid body that is not a JSON object, like an array, or one without a numeric "code"
        // is reported here as a failure.
        val code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val jsonObject = jsonElement.asJsonObject

        httpResponse.code = code

        val msgElement = jsonObject.get("msg")
        // jsonElement cannot be JsonNull here, because the code check above would already have
        // failed.
        if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        }
        when {
            // A plain msg, e.g. {"code":200,"msg":"busy"}, is always a failure carrying that text.
            msgElement.isJsonPrimitive -> {
                httpResponse.msg = msgElement.asString
                callback.onFailure(HttpException(httpResponse.msg ?: "null"))
            }
            msgElement.isJsonObject -> {
                val msgObject = msgElement.asJsonObject
                when {
                    msgObject.get("Message") != null && msgObject.get("Message") !is JsonNull -> {
                        httpResponse.msg = msgObject.get("Message")?.asString
                    }
                }
                when {
                    msgObject.get("errcode") != null && msgObject.get("errcode") !is JsonNull -> {
                        httpResponse.errCode = msgObject.get("errcode")?.asInt ?: -1
                    }
                }
                when {
                    msgObject.get("errmsg") != null && msgObject.get("errmsg") !is JsonNull -> {
                        httpResponse.errMsg = msgObject.get("errmsg")?.asString
                    }
                }
                // errcode 0 counts as an error: {"code":200,"msg":{"errcode":0,"errmsg":"x"}}
                // gives onFailure("x"). Without errcode, errCode keeps whatever value HttpResponse
                // starts with.
                if (httpResponse.errCode == 0) {
                    callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                } else {
                    try {
                        // Deserializes the msg object rather than the whole body; the envelope
                        // values gathered above then overwrite any same-named fields.
                        val httpRespBean = Gson().fromJson(msgObject, OrderListResp::class.java)
                        httpRespBean.rawJsonString = httpResponse.rawJsonString
                        httpRespBean.code = httpResponse.code
                        httpRespBean.msg = httpResponse.msg
                        httpRespBean.errCode = httpResponse.errCode
                        httpRespBean.errMsg = httpResponse.errMsg
                        // The try also covers this call and the log line, so an Exception from
                        // either goes to callback.onFailure.
                        callback.onResponse(httpRespBean)
                        LogUtils.logInfoObject(httpRespBean)
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            }
            else -> {
                // Reached when msg is a JSON array.
                callback.onFailure(HttpException("Unknown Error"))
            }
        }
    }

    /**
     * The Throwable is logged and replaced by a fixed network message, so the caller never sees
     * its type.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

}
