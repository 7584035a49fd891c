package com.velvibex.baselibrary.data.repo

import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.model.http.LogResponse
import com.velvibex.baselibrary.log.LogUploader
import com.velvibex.baselibrary.net.http.ApiManager
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.net.http.HttpException
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppContext
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.service.ServiceMessenger
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.viewmodel.Country
import com.velvibex.huicheng.box.R
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections
import java.util.TreeSet

/** The app's start data: the init config from the backend, the country list, the log upload. */
class InitRepository {
    companion object {
        /** Set once BaseInitializer has started it; lines before that are only printed. */
        var logUploader: LogUploader? = null

        /** Every LogUtils line passes here. */
        @JvmStatic
        fun record(type: Int, tag: String?, msg: String?) {
            // A null tag is logged as an empty string. Lines sent before logUploader is set are
            // dropped here.
            logUploader?.recordLog(type, tag ?: "", msg)
        }

        @JvmStatic
        val instance: InitRepository by lazy { InitRepository() }

        @JvmStatic
        fun getConfig(): InitConfigResp? = ConfigHolder.getConfig()

        /** The DB servers ("ip:port") the TCP requests go to. */
        @JvmStatic
        fun getDbList(): Iterable<String> = ConfigHolder.dbServerIpSet().toList()

        /** Posts a command and hands the reply's msg object, as [clazz], to the callback. */
        private fun <T : HttpResponse<*>> post(command: String, parameter: Map<String, Any?>, clazz: Class<T>, callback: UserHttpCallback<T>?) {
            ApiManager.instance.chargeApi().post(command, JSONObject(parameter).toString()).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val result = try {
                        // A null body becomes "", which cannot be read as an object, so it ends in
                        // the catch.
                        val root = JsonParser.parseString(response.body() ?: "").asJsonObject
                        val msg = root.get("msg")
                        // A missing code or msg throws here too. Every such case ends in the
                        // catch, so the callback receives that exception.
                        if (root.get("code").asInt != 200 || !msg.isJsonObject) throw HttpException(msg.asString)
                        val jo = msg.asJsonObject
                        // errcode must be exactly 1. When it is missing, the comparison with null
                        // fails, and errmsg, or "" if absent, becomes the message.
                        if (jo.get("errcode")?.asInt != 1) throw HttpException(jo.get("errmsg")?.asString ?: "")
                        // code and errCode are set to the values the checks above just required,
                        // and the raw body is kept.
                        Gson().fromJson(jo, clazz).also { it.code = 200; it.errCode = 1; it.rawJsonString = response.body() }
                    } catch (e: Exception) {
                        LogUtils.logWarnObject(e)
                        callback?.onFailure(e)
                        return
                    }
                    // This sits outside the try, so an exception thrown by the caller is not
                    // reported as a failure as well.
                    callback?.onResponse(result)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtils.logWarnObject(t)
                    // The Throwable is only logged; the caller gets a fixed message.
                    callback?.onFailure(HttpException("网络连接失败，请稍后再试"))
                }
            })
        }
    }

    /** The init config of this process; the VPN process gets it synced from the main one. */
    object ConfigHolder {
        @Volatile
        private var config: InitConfigResp? = null
        /**
         * The set keeps insertion order and drops duplicates. Single calls are locked, but
         * iterating is atomic only inside synchronized on the set.
         */
        private val dbServerIpSet: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        @JvmStatic
        fun getConfig(): InitConfigResp? = config

        @JvmStatic
        fun setInitConfigResp(resp: InitConfigResp) {
            config = resp
            // Servers are only added, never removed, so ones missing from a later config stay in
            // the set.
            resp.dbServer?.dbList?.let { dbServerIpSet.addAll(it) }
        }

        @JvmStatic
        fun dbServerIpSet(): MutableSet<String> = dbServerIpSet
    }

    /** Sends a log file's content to the backend, which keeps it. */
    object LogUploadApi {
        /**
         * The upload counts as successful only when the reply has code 200 and errcode 1.
         */
        fun uploadLog(content: String, callback: HttpCallback<LogResponse>) =
            post("manager/uploadlog", mapOf("content" to content), LogResponse::class.java, callback)
    }

    private val countries by lazy {
        val res = AppContext.getContext().resources
        // One bitmap is decoded once and shared by every Country.
        val flag = BitmapFactory.decodeResource(res, R.drawable.flag_placeholder)
        TreeSet<Country>().apply {
            // Each line reads name,code,pinyin,abbr. Lines starting with # and blank lines are
            // skipped. Fewer than four fields throws; extra fields are ignored.
            res.openRawResource(R.raw.countries).bufferedReader().useLines { lines ->
                lines.filter { !it.startsWith("#") && it.isNotBlank() }.forEach {
                    val (name, code, pinyin, abbr) = it.split(",")
                    // The TreeSet orders entries by Country's compareTo; an entry that compares
                    // equal to one already added is dropped.
                    add(Country(name, "flag_placeholder", code).also { c ->
                        c.pinyin = pinyin
                        c.abbr = abbr
                        c.iconBmp = flag
                    })
                }
            }
        }
    }

    /** The callers waiting for the init config request on its way; null when none is. */
    private var initConfigCallers: MutableList<UserHttpCallback<InitConfigResp>?>? = null

    /**
     * Fetches the init config from the backend (at start) and keeps it in [ConfigHolder]. A caller
     * while a request is on its way (the splash, after the app's start) gets that request's reply.
     */
    fun requestInitConfig(callback: UserHttpCallback<InitConfigResp>? = null) {
        // A caller arriving while a request is on its way is queued, even a null one, and no
        // second request is sent.
        initConfigCallers?.let { it.add(callback); return }
        // The list is captured here, so the reply goes to exactly the callers queued for this
        // request.
        val callers = mutableListOf(callback).also { initConfigCallers = it }
        val parameter = mapOf("apptype" to AppChannel.getPlatformCode(), "spid" to AppChannel.getAppId(),
            "version" to AppChannel.getFullVersion())
        post("manager/initconfig", parameter, InitConfigResp::class.java, object : UserHttpCallback<InitConfigResp> {
            override fun onResponse(resp: InitConfigResp) {
                // The list is cleared before any callback runs, so a caller that requests again
                // from its callback starts a new request.
                initConfigCallers = null
                // The config is stored before the sync and before the callers run, so getConfig()
                // is non-null inside their onResponse.
                ConfigHolder.setInitConfigResp(resp)
                // the VPN process reads the config and the DB servers too
                ServiceMessenger.Main.syncMainData(initConfigResp = resp, dbServerIpList = LinkedHashSet(ConfigHolder.dbServerIpSet()))
                callers.forEach { it?.onResponse(resp) }
            }

            override fun onFailure(e: Throwable) {
                // There is no retry. ConfigHolder keeps whatever config it held before.
                initConfigCallers = null
                callers.forEach { it?.onFailure(e) }
            }
        })
    }

    /**
     * No request is made here; this returns null until a request has succeeded.
     */
    fun getInitConfig(): InitConfigResp? = ConfigHolder.getConfig()

    /** The countries to log in from: name, dialling code, pinyin and abbreviation for search. */
    fun getAllCountries(): TreeSet<Country> = countries
}
