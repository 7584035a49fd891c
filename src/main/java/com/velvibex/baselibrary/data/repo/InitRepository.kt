package com.velvibex.baselibrary.data.repo

import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.model.http.LogResponse
import com.velvibex.baselibrary.log.LogUploader
import com.velvibex.baselibrary.net.http.ApiManager
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections

class InitRepository {
    companion object {
        /** Set once BaseInitializer has started it; lines before that are only printed. */
        var logUploader: LogUploader? = null

        /** Every LogUtils line passes here. */
        @JvmStatic
        fun record(type: Int, tag: String?, msg: String?) {
            logUploader?.recordLog(type, tag ?: "", msg)
        }

        @JvmStatic
        val instance: InitRepository by lazy { InitRepository() }

        @JvmStatic
        fun getConfig(): InitConfigResp? = ConfigHolder.getConfig()

        /** The DB servers ("ip:port") the TCP requests go to. */
        @JvmStatic
        fun getDbList(): Iterable<String> = ConfigHolder.dbServerIpSet().toList()
    }

    /** The init config of this process; the VPN process gets it synced from the main one. */
    object ConfigHolder {
        @Volatile
        private var config: InitConfigResp? = null
        private val dbServerIpSet: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        @JvmStatic
        fun getConfig(): InitConfigResp? = config

        @JvmStatic
        fun setInitConfigResp(resp: InitConfigResp) {
            config = resp
            resp.dbServer?.dbList?.let { dbServerIpSet.addAll(it) }
        }

        @JvmStatic
        fun dbServerIpSet(): MutableSet<String> = dbServerIpSet
    }

    fun getInitConfig(): InitConfigResp? = ConfigHolder.getConfig()

    /** Sends a log file's content to the backend, which keeps it. */
    object LogUploadApi {
        fun uploadLog(content: String, callback: HttpCallback<LogResponse>) {
            val parameter = JSONObject(mapOf("content" to content)).toString()
            ApiManager.instance.chargeApi().post("manager/uploadlog", parameter).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    val json = runCatching { JSONObject(body!!) }.getOrNull()
                    val errCode = json?.optJSONObject("msg")?.optInt("errcode", -1)
                    if (json?.optInt("code") == 200 && errCode != null && errCode != 0) {
                        callback.onResponse(LogResponse().also { it.rawJsonString = body; it.code = 200; it.errCode = errCode })
                    } else {
                        callback.onFailure(HttpException("uploadLog failed: $body"))
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) = callback.onFailure(t)
            })
        }
    }
}
