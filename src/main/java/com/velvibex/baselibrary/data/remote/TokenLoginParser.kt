/*
 * Converts a login call's string body into a TokenLoginResp for its callback, or into a failure
 * when the reply does not have the expected shape. The body goes through the same checks as the
 * other two parsers in this package: non-blank text, valid JSON, a numeric code and a non-null
 * msg. A msg object is read for Message, errcode and errmsg. Unless errcode is 0, that object is
 * mapped by Gson and completed with the envelope values, while a plain-value msg is always treated
 * as error text.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.TokenLoginResp
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenLoginParser(private val callback: UserHttpCallback<TokenLoginResp>) : Callback<String> {
    /**
     * The Throwable is logged, but the callback only sees a fixed connection-failure message.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Retrofit returns a null body for unsuccessful statuses, so those land in the same
        // empty-reply branch as blank text.
        val rawString: String? = response.body()
        LogUtils.logInfo(TokenLoginResp::class.java.simpleName + "=" + rawString)
        if (rawString == null || rawString.isBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }
        val httpResponse = HttpResponse<Any?>()
        httpResponse.rawJsonString = rawString
        // Declared outside the try so the parsed value stays in scope; any Throwable from parsing,
        // such as malformed JSON, ends the call with a data-error message.
        val jsonElement: JsonElement
        try {
            jsonElement = JsonParser().parse(rawString)
        } catch (t: Throwable) {
            LogUtils.logErrorObject(t)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }
        // A reply that is a JSON array or primitive, or lacks a numeric "code", is reported here,
        // so asJsonObject below only sees an object with a code field.
        val code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val json = jsonElement.asJsonObject
        httpResponse.code = code
        val msg = json["msg"]
        if (jsonElement.isJsonNull || msg == null || msg.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        }
        // For example {"code":200,"msg":"login expired"} fails with login expired, so a string msg
        // never yields a TokenLoginResp.
        if (msg.isJsonPrimitive) {
            httpResponse.msg = msg.asString
            callback.onFailure(HttpException(httpResponse.msg ?: "null"))
        } else if (msg.isJsonObject) {
            val msgJson = msg.asJsonObject
            if (msgJson["Message"] != null && msgJson["Message"] !is JsonNull) httpResponse.msg =
                msgJson["Message"]?.asString
            // Each field is copied only when present and non-null, so a missing one keeps whatever
            // value the new HttpResponse started with.
            if (msgJson["errcode"] != null && msgJson["errcode"] !is JsonNull) httpResponse.errCode =
                msgJson["errcode"]?.asInt ?: -1
            if (msgJson["errmsg"] != null && msgJson["errmsg"] !is JsonNull) httpResponse.errMsg =
                msgJson["errmsg"]?.asString
            // errcode 0 is the rejection case reported through errmsg, e.g.
            // {"code":200,"msg":{"errcode":0,"errmsg":"bad token"}} fails with bad token.
            if (httpResponse.errCode == 0) {
                callback.onFailure(HttpException((httpResponse.errMsg ?: "null")))
            } else {
                try {
                    // Gson maps the msg object alone, then the envelope values are assigned; if
                    // mapping or the callback's onResponse throws, the exception goes to
                    // onFailure.
                    val tmp =
                        Gson().fromJson(msgJson, TokenLoginResp::class.java)
                    tmp.rawJsonString = httpResponse.rawJsonString
                    tmp.code = httpResponse.code
                    tmp.msg = httpResponse.msg
                    tmp.errCode = httpResponse.errCode
                    tmp.errMsg = httpResponse.errMsg
                    callback.onResponse(tmp)
                    LogUtils.logInfoObject(tmp)
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }
        } else callback.onFailure(HttpException("Unknown Error"))
    }
}
