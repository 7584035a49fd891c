/*
 * Acts as the navigation entry point: it rewrites and guards each request, then hands the final
 * path to an ARouterImpl. start checks login for purchase pages and unpacks tp2cn deep links into
 * a path and arguments. It also filters web URLs through HcWeb's interceptUrl, ignores calls
 * within 500 ms of the last accepted one, and appends an orientation suffix. Tab access and login
 * needs come from the cached init config. lastTimestamp is mutable state shared by every call.
 */
package com.velvibex.baselibrary.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.AppContext
import com.velvibex.baselibrary.web.HcWeb

object RouterProxy : IRouter, HcWeb{

    private val router: IRouter = ARouterImpl()

    private val orientation: String by lazy {
        // Computed once. On a phone, for example, "/page/web" is routed as "/page/web_portrait".
        if (!AppChannel.isBoxPlatform() && !DeviceInfo.isPad()) "_portrait" else ""
    }
    private var lastTimestamp: Long = 0

    override fun init(context: Context) {
        router.init(context.applicationContext)
    }

    override fun start(
        schema: String,
        args: MutableMap<String, Any?>,
        activity: Activity?,
        requestCode: Int
    ): Boolean {
        var path = schema;
        LogUtils.logDebug("schema=${schema}, args=$args");
        if (schema == "/page/vip_purchase" || schema == "/page/purchase_order") {
            if (UserRepository.isLoggedIn()) {
                // 已登录，继续执行
            } else {
                // The login redirect is itself a full start call, so it passes through the same
                // debounce.
                start("/page/login")
                return false
            }
        }
        if (schema.startsWith("tp2cn")) {
            val uri = Uri.parse(schema)
            path = "/${uri.host}${uri.path}"
            LogUtils.logDebug("path=${path}")
            if (path.startsWith("/page/home")) {
                // 跳转底部 TAB
                val tagAlias = path.substringAfterLast("/")
                // Continuing the example, tag_alias becomes "discover" and the route becomes
                // "/page/home".
                path = path.substringBeforeLast("/")
                args["tag_alias"] = tagAlias;
                LogUtils.logDebug("tagAlias=${tagAlias}")
                // Status 2 sends the user to login with the original deep link as redirect. The
                // when below then returns false for 0, and status 1 falls through to navigation.
                if (getMainTabStatus(tagAlias) == 2) {
                    start("/page/login", mutableMapOf("redirect" to schema))
                    return true
                }
                when (getMainTabStatus(tagAlias)) {
                    0 -> return false
                    2 -> {
                        start("/page/login", mutableMapOf("redirect" to schema))
                        return true
                    }

                }
            } else if (path == "/page/web") {
                // The url and title query parameters become page arguments unless the URL requires
                // a login the user lacks.
                val redirect = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                LogUtils.logDebug("redirect=${redirect}, title=${title}")
                if (redirect != null && redirect.isNotEmpty()) {
                    if(isUrlNeedLogin(redirect)) {
                        start("/page/login", mutableMapOf("redirect" to schema))
                        return true
                    } else {
                        args["title"] = title
                        args["url"] = redirect
                    }
                }
            }
        }
        // Applies to direct "/page/web" calls as well as unpacked deep links. interceptUrl may
        // block the call, and otherwise its returned URL replaces the one given.
        if (path == "/page/web") {
            val url = args["url"] as? String
            val ctx = AppContext.getContext()
            val (shouldIntercept, finalUrl) = interceptUrl(ctx, url, true)
            if(shouldIntercept) {
                return false
            } else {
                args.remove("url")
                args.put("url", finalUrl)
            }
        }
        val nowTimestamp =  System.currentTimeMillis();
        // 如果距离上次点击时间小于 500ms，则忽略本次点击
        if (nowTimestamp - lastTimestamp < 500) {
            // Rejected calls do not update the timestamp, so the 500 ms window counts from the
            // last accepted navigation.
            return false
        }
        // 更新时间戳
        lastTimestamp = nowTimestamp

        // 执行跳转
        return router.start(path + orientation, args, activity, requestCode)
    }

    /**
     * 判断 URL 是否需要登录态。
     * 规则：#arg_1 或 #arg_2 表示需要登录
     */
    private fun isUrlNeedLogin(url: String): Boolean {
        // A logged-in user never needs the login redirect, whatever markers the URL holds.
        return (url.contains("#arg_1") || url.contains("#arg_2")) && !UserRepository.isLoggedIn()
    }

    /**
     * 获取 TAB 访问权限
     * 0 无权限
     * 1 有权限
     * 2 需登录
     */
    private fun getMainTabStatus(tagAlias: String): Int {
        // A null config or no matching tag gives 0. The first matching tab decides, and a null
        // webUrl counts as "" and yields 1.
        val config: InitConfigResp? = InitRepository.ConfigHolder.getConfig()
        config?.mainTab?.forEach { tab ->
            if (tagAlias == tab.tagAlias) {
                return if (isUrlNeedLogin(tab?.webUrl ?: "")) 2 else 1
            }
        }
        return 0
    }


}
