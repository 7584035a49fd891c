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
 * 解析接口返回的 JSON，结果交给 UserHttpCallback
 */
class VerifyCodeParser : Callback<String> {

    /**
     * Every outcome of one call is reported to this callback exactly once, except when a malformed
     * errcode throws.
     */
    private val callback: UserHttpCallback<GetVerifyCodeResp>

    constructor(callback: UserHttpCallback<GetVerifyCodeResp>) {
        this.callback = callback
    }

    /**
     * The original Throwable is only logged, and the caller sees a fixed network message.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val json = response.body()
        // The body is logged before the null or blank check.
        LogUtils.logInfo("${GetVerifyCodeResp::class.java.simpleName}=$json")
        // A null body, as with an unsuccessful HTTP status, is treated the same as an empty one.
        if (json.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        // httpResp never reaches the callback; only its fields are copied onto the parsed model.
        val httpResp: HttpResponse<Any> = HttpResponse()  // 暂存解析出的公共字段
        httpResp.rawJsonString = json  // 赋值 JSON 字符串

        // Syntax errors are turned into a failure here; non-object roots and a missing or
        // non-numeric "code" fail below.
        val jsonRoot = try {
            // Throwable is caught, so any parse error becomes the same fixed message.
            JsonParser().parse(json)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }
        httpResp.code = HttpResponse.codeOf(jsonRoot) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))  // 赋值 code
        // asJsonObject relies on codeOf having already failed for a root that is not an object.
        val jsonItem = jsonRoot.asJsonObject

        val jsonMsg = jsonItem.get("msg")
        // The jsonRoot.isJsonNull check has no effect here, because the code check has already
        // failed for a non-object.
        if (jsonRoot.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {  // 返回的 msg=null
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        } else {
            // A primitive msg means the server reported an error as text, so it ends the call as a
            // failure.
            if (jsonMsg.isJsonPrimitive) {
                httpResp.msg = jsonMsg.asString  // 仅用于报错展示
                callback.onFailure(HttpException(httpResp.msg ?: "null"))  // 退出
                return
            }

            if (jsonMsg.isJsonObject) {
                val jo = jsonMsg.asJsonObject
                // Each field is read only when it is present and not JSON null; absent fields keep
                // their HttpResponse defaults.
                if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                    httpResp.msg = jo.get("Message")?.asString
                }
                if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                    httpResp.errCode = jo.get("errcode")?.asInt ?: -1
                }
                if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {
                    httpResp.errMsg = jo.get("errmsg")?.asString
                }
                // errcode 0 is failure. When errcode is absent the default of HttpResponse
                // decides, and msg is then parsed as the result.
                if (httpResp.errCode == 0) {
                    // A missing errmsg gives the literal text "null" as the message.
                    callback.onFailure(HttpException(httpResp.errMsg ?: "null"))   // 退出
                } else {
                    val obj: GetVerifyCodeResp
                    try {
                        // Gson reads the nested msg object. code, msg, errCode and errMsg are then
                        // overwritten with the values read above, e.g. code 200 from the root.
                        obj = Gson().fromJson(jo, GetVerifyCodeResp::class.java)
                        obj.rawJsonString = httpResp.rawJsonString
                        obj.code = httpResp.code
                        obj.msg = httpResp.msg
                        obj.errCode = httpResp.errCode
                        obj.errMsg = httpResp.errMsg
                    } catch (e: Exception) {
                        // The Gson exception is passed on unwrapped, not as an HttpException.
                        callback.onFailure(e)
                        return
                    }
                    // This sits after the try, so an exception thrown by the caller does not also
                    // trigger onFailure after onResponse.
                    callback.onResponse(obj)
                    // The log line runs only if onResponse returns normally.
                    LogUtils.logInfoObject(obj)
                }
                // This return keeps the JSON-array failure below from also being reported.
                return
            }

            // Reached only when msg is a JSON array.
            callback.onFailure(HttpException("Unknown Error"))  // 未知错误
        }
    }
}
