/*
 * Parses the body of the first login attempt into a LoginResp. It checks, in order, for a blank
 * body, malformed JSON, a missing "code" and a null "msg", and each check stops with its own
 * failure message. A string "msg" becomes a failure. An object "msg" has its Message, errcode and
 * errmsg extracted and is then deserialized, with the envelope values copied onto the result.
 */
package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginParser(private val callback: UserHttpCallback<LoginResp>) : Callback<String> {

    /**
     * This fires when no HTTP response was received. Only the log keeps the real cause.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        var jsonString = response.body()
        LogUtils.logInfo("${LoginResp::class.java.simpleName}=$jsonString")

        // Retrofit returns a null body for unsuccessful HTTP codes, so those responses also end
        // here.
        if (jsonString.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        val res: HttpResponse<*> = HttpResponse<Any>()
        res.rawJsonString = jsonString

        // The whole body is parsed into a tree first, so its shape can be checked before Gson
        // binds it to a class.
        val jsonElement = try {
            JsonParser().parse(jsonString)
        } catch (e: Throwable) {
            LogUtils.logErrorObject(e)
            callback.onFailure(HttpException("返回数据异常，请稍后再试"))
            return
        }

        // A body that is no object or lacks an integer "code" fails before the cast below.
        res.code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
        val obj: JsonObject = jsonElement.asJsonObject

        val jsonObject = obj.get("msg")
        if (jsonElement.isJsonNull || jsonObject == null || jsonObject.isJsonNull) {
            callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            return
        }

        // Even a success-looking text such as "ok" is reported through onFailure, because only an
        // object "msg" can produce a LoginResp.
        if (jsonObject.isJsonPrimitive) {
            res.msg = jsonObject.asString
            callback.onFailure(HttpException(res.msg ?: "null"))
        } else if (jsonObject.isJsonObject) {
            val routerJsonObject = jsonObject.asJsonObject
            // Each of these keys is optional. Absent or JSON-null keys leave the scratch field
            // unset.
            if (routerJsonObject.get("Message") != null && routerJsonObject.get("Message") !is JsonNull) {
                res.msg = routerJsonObject.get("Message").asString
            }
            if (routerJsonObject.get("errcode") != null && routerJsonObject.get("errcode") !is JsonNull) {
                res.errCode = routerJsonObject.get("errcode").asInt
            }
            if (routerJsonObject.get("errmsg") != null && routerJsonObject.get("errmsg") !is JsonNull) {
                res.errMsg = routerJsonObject.get("errmsg").asString
            }
            // An errcode of 0 means rejection, with errmsg as the message. Any other value, such
            // as 1, goes on to deserialization.
            if (res.errCode == 0) {
                callback.onFailure(HttpException(res.errMsg ?: "null"))
                return
            }

            val gson = Gson()
            try {
                // Only the "msg" object is bound, so "code" and the raw text come from the scratch
                // holder.
                val dataObject: LoginResp = gson.fromJson(routerJsonObject, LoginResp::class.java)
                dataObject.rawJsonString = res.rawJsonString
                dataObject.code = res.code
                dataObject.msg = res.msg
                dataObject.errCode = res.errCode
                dataObject.errMsg = res.errMsg

                // Because this call is inside the try, an exception from the callback's onResponse
                // also reaches callback.onFailure.
                callback.onResponse(dataObject)
                LogUtils.logInfoObject(dataObject)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
            
		} else {
            callback.onFailure(HttpException("Unknown Error"))
        }
    }

}
