/*
 * Parses a login retry body with the same steps as the other parsers. It logs the body, rejects
 * blank or malformed text, reads "code" from the envelope and then branches on the type of "msg".
 * Only an object "msg" whose errcode is not 0 is deserialized and passed to onResponse. Every
 * other shape is reported through onFailure with a fixed or server-supplied message.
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

/**
 * Parses the body of the first login retry; its failures go to LoginSecondStage, which may
 * retry again.
 */
class LoginFirstRetryParser(private val callback: UserHttpCallback<LoginResp>) : Callback<String> {

    /**
     * This path is for network errors only. The throwable is logged, and the callback receives a
     * generic connection message.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        LogUtils.logWarnObject(t)
        callback.onFailure(HttpException("网络连接失败，请稍后再试"))
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        var jsonString = response.body()
        LogUtils.logInfo("${LoginResp::class.java.simpleName}=$jsonString")

        // A null body, which Retrofit gives for non-2xx responses, is treated the same as an empty
        // string.
        if (jsonString.isNullOrBlank()) {
            callback.onFailure(HttpException("返回数据为空，请稍后再试"))
            return
        }

        val res: HttpResponse<*> = HttpResponse<Any>()
        res.rawJsonString = jsonString

        // Gson throws on malformed text. That is caught here and reported as a data error instead
        // of a crash.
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

        // If "msg" is a string, it is taken as the server's error text and always reported as a
        // failure.
        if (jsonObject.isJsonPrimitive) {
            res.msg = jsonObject.asString
            callback.onFailure(HttpException(res.msg ?: "null"))
        } else if (jsonObject.isJsonObject) {
            val routerJsonObject = jsonObject.asJsonObject
            if (routerJsonObject.get("Message") != null && routerJsonObject.get("Message") !is JsonNull) {
                res.msg = routerJsonObject.get("Message").asString
            }
            // An errcode value that is not numeric throws here, outside any try block.
            if (routerJsonObject.get("errcode") != null && routerJsonObject.get("errcode") !is JsonNull) {
                res.errCode = routerJsonObject.get("errcode").asInt
            }
            if (routerJsonObject.get("errmsg") != null && routerJsonObject.get("errmsg") !is JsonNull) {
                res.errMsg = routerJsonObject.get("errmsg").asString
            }
            // Example: {"code":200,"msg":{"errcode":0,"errmsg":"bad password"}} fails with "bad
            // password".
            if (res.errCode == 0) {
                callback.onFailure(HttpException(res.errMsg ?: "null"))
                return
            }

            val gson = Gson()
            try {
                // The LoginResp is built from the inner "msg" object, so code and rawJsonString
                // exist only because of the copies below.
                val dataObject: LoginResp = gson.fromJson(routerJsonObject, LoginResp::class.java)
                dataObject.rawJsonString = res.rawJsonString
                dataObject.code = res.code
                dataObject.msg = res.msg
                dataObject.errCode = res.errCode
                dataObject.errMsg = res.errMsg

                // Delivery is inside the try, so an exception thrown by callback.onResponse is
                // caught and passed to callback.onFailure.
                callback.onResponse(dataObject)
                LogUtils.logInfoObject(dataObject)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
		} else {
            // Only an array "msg" gets here, because null was rejected earlier.
            callback.onFailure(HttpException("Unknown Error"))
        }
    }

}
