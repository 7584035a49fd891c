/*
 * Rewrites URLs on the site's own domain so their host points at the current non-production
 * environment. URLs in production or on other hosts are returned unchanged.
 */
package com.velvibex.baselibrary.net

import android.net.Uri
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils

fun String.urlWithEnv():String{
    if(HcEnv.envInt == 0) {//正式环境不需要单独处理
        return this
    }

    if(!this.contains("appsite.example")) {//非本站域名不处理
        return this
    }

    val oldUrl = this
    val uri: Uri? = Uri.parse(this)
    if(uri!=null) {
        val scheme = uri.scheme
        val host = uri.authority
        val paths = uri.encodedPath ?: ""
        // The query is copied raw from everything after the first "?", because the path is rebuilt
        // from encodedPath alone.
        val args = oldUrl.substringAfter("?", "").let { if (it.isNotEmpty()) "?$it" else "" }

        if(!scheme.isNullOrEmpty() && !host.isNullOrEmpty()) {
            if(!host.contains("appsite.example")) {
                return this
            }
            var newHost:String? = host
            HcEnv.evnArray[0].domains.forEachIndexed { index, domain ->
                newHost = newHost?.replace(domain, HcEnv.env.domains[index], false)
            }
            val newUrl = "$scheme://$newHost$paths$args"

            if(AppConfig.debug) {
                LogUtils.logDebug("urlAddEnv old = $oldUrl")
                LogUtils.logInfo("urlAddEnv new = $newUrl")
                LogUtils.logDebug("scheme=$scheme, authority=$host, path=$paths, query=$args")
            }

            return newUrl
        }
    }
    return oldUrl
}
