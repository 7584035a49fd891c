package com.velvibex.baselibrary.data.remote

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.SendExperienceTimeResp
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.UserService
import com.velvibex.baselibrary.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class UserRemoteDataSource(private val myServiceApi: UserService) {
    inner class RetryingCallback(val callback : UserHttpCallback, val retryCount: Int, val appName: String?, val jsonString: String?) : UserHttpCallback{
        override fun onResponse(resp: HttpResponse<*>) {
            // Success needs both an outer code of 200 and an errCode of exactly 1. Any other
            // errCode with code 200 counts as a server-side error, and its errMsg is reported.
            if (resp.code ==200 && resp.errCode == 1){
                callback.onResponse(resp)
            }else{
                // 请求成功，但是服务器报错
                if(resp.code ==200){
                    callback.onFailure(HttpException(resp.errMsg?:""))
                }else{
                    callback.onFailure(HttpException(resp.msg?:""))
                }
            }
        }

        override fun onFailure(e: Throwable) {
            // 如果重试次数不大于1，就不再请求
            if (retryCount > 1) {
                LogUtils.logWarn("retry first -> " + SendExperienceTimeResp::class.java.toString() + "")
                // The retry posts the same appName and jsonString again. Its result goes through
                // RetryParseCallback, then NextAttemptCallback, which keeps this instance so the
                // original callback and retryCount stay reachable.
                myServiceApi.postSendExperienceTime(appName,jsonString).enqueue(RetryParseCallback(
                    NextAttemptCallback(this)))
            }else{
                callback.onFailure(e)
            }
        }

    }

    /**
     * This class receives the outcome of the second attempt. Any parsed response, whatever its
     * errCode, is passed straight to the original callback without the code-200/errCode-1 check
     * that RetryingCallback applies.
     */
    inner class NextAttemptCallback(val retrying: RetryingCallback) : UserHttpCallback{
        override fun onResponse(resp: HttpResponse<*>) {
            retrying.callback.onResponse(resp)
        }
        override fun onFailure(e: Throwable) {
            // With retryCount 2 the second failure is final. With retryCount 3 or more, one last
            // attempt is made, so there are never more than three requests in total.
            if (retrying.retryCount == 2) {
                retrying.callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry second -> " + SendExperienceTimeResp::class.java.toString() + "")
                // FinalParseCallback reports to the original callback directly, so a failure on
                // this third attempt is never retried.
                myServiceApi.postSendExperienceTime(retrying.appName, retrying.jsonString).enqueue(FinalParseCallback(retrying.callback))
            }
        }

    }


    /**
     * SimpleParseCallback, FinalParseCallback and RetryParseCallback have identical bodies. A
     * change to the parsing rules must be made in all three.
     */
    class SimpleParseCallback(val callback: UserHttpCallback) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            // Transport failures, such as no connection or a timeout, are replaced by a fixed
            // message. The original throwable is only logged.
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            // A null body also covers non-2xx HTTP responses, because Retrofit leaves body() null
            // for them and the error body is never read.
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                // Any parse error, malformed JSON included, is reported as a fixed message instead
                // of the raw exception.
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            // Gson's getAsJsonObject throws if the body is valid JSON but not an object, for
            // example an array or a bare string. That exception is not caught here, so the
            // callback is never invoked for such a body.
            val jsonObject = all.getAsJsonObject()
            val jsonCode = jsonObject.get("code")
            // A missing "code" field makes jsonCode null and throws here. This happens before the
            // null checks below, so those checks never cover "code".
            parseResult.code = jsonCode.getAsInt()
            val jsonMsg = jsonObject.get("msg")
            // The check on all comes after all has already been dereferenced, so only the jsonMsg
            // part can take this branch: a missing or JSON-null "msg".
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                // A primitive "msg", such as a plain string, is always treated as a server error.
                // Its text becomes the failure message, so a success body must carry "msg" as an
                // object.
                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                var errCode: JsonElement? = msgJsonObject.get("Message")
                if (errCode != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                errCode = msgJsonObject.get("errcode")
                if (errCode != null && msgJsonObject.get("errcode") !is JsonNull) {
                    // getAsInt throws if errcode is not numeric. That exception is not caught
                    // here, so the callback is never invoked.
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                errCode = msgJsonObject.get("errmsg")
                if (errCode != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                // An errcode of 0 means failure here, while RetryingCallback treats errCode 1 as
                // success. If "errcode" is absent, errCode keeps whatever default HttpResponse
                // gives it.
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val typeReference = SendExperienceTimeResp::class.java

                    // Only the inner "msg" object is mapped to SendExperienceTimeResp. The outer
                    // code, msg, errCode and errMsg are then copied on top, so they override
                    // same-named fields that Gson filled.
                    val dest = Gson().fromJson(msgJsonObject, typeReference)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    // onResponse runs inside the try, so an exception thrown by the downstream
                    // callback is caught and turned into a second onFailure call on that same
                    // callback.
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                // A "msg" that is a JSON array falls into this branch.
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }

    class FinalParseCallback(val callback: UserHttpCallback) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            val jsonObject = all.getAsJsonObject()
            val jsonCode = jsonObject.get("code")
            parseResult.code = jsonCode.getAsInt()
            val jsonMsg = jsonObject.get("msg")
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                var errCode: JsonElement? = msgJsonObject.get("Message")
                if (errCode != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                errCode = msgJsonObject.get("errcode")
                if (errCode != null && msgJsonObject.get("errcode") !is JsonNull) {
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                errCode = msgJsonObject.get("errmsg")
                if (errCode != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val typeReference = SendExperienceTimeResp::class.java

                    val dest = Gson().fromJson(msgJsonObject, typeReference)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }

    class RetryParseCallback(val callback: UserHttpCallback) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            val jsonObject = all.getAsJsonObject()
            val jsonCode = jsonObject.get("code")
            parseResult.code = jsonCode.getAsInt()
            val jsonMsg = jsonObject.get("msg")
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                var errCode: JsonElement? = msgJsonObject.get("Message")
                if (errCode != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                errCode = msgJsonObject.get("errcode")
                if (errCode != null && msgJsonObject.get("errcode") !is JsonNull) {
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                errCode = msgJsonObject.get("errmsg")
                if (errCode != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val typeReference = SendExperienceTimeResp::class.java

                    val dest = Gson().fromJson(msgJsonObject, typeReference)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }
}
