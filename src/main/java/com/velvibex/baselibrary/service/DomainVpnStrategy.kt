package com.velvibex.baselibrary.service

import android.content.pm.PackageManager
import android.net.VpnService
import com.blankj.utilcode.util.AppUtils
import com.velvibex.baselibrary.util.LogUtils

open class DomainVpnStrategy(private val whiteIpList: List<String>) : VpnStrategy {

    /** The apps a subclass limits the tunnel to; a Builder cannot mix them with disallowed apps. */
    protected open val allowedApps: List<String>? get() = null

    @Throws(PackageManager.NameNotFoundException::class)
    override fun setup(builder: VpnService.Builder) {
        // 不将自己的应用程序添加到应用程序列表中，这可以避免流量环路 (only without an allow-list)
        if (allowedApps.isNullOrEmpty()) builder.addDisallowedApplication(AppUtils.getAppPackageName())
        // 路由 198.18.0.0/15 网段
        builder.addRoute("198.18.0.0", 15)
        // 白名单 IP：带 "/" 时按其前缀长度添加路由，否则按 /32 添加
        whiteIpList.forEach {
            if (it.contains("/")) {
                // A bad CIDR entry is logged and skipped, so one entry cannot abort setup.
                try {
                    val ip = it.substringBefore("/")
                    val prefix = it.substringAfter("/").toIntOrNull() ?: 32
                    builder.addRoute(ip, prefix)
                } catch (e: Exception) {
                    LogUtils.logWarnObject(e)
                }
            } else {
                // Plain entries are not caught, so an invalid address here fails setup.
                builder.addRoute(it, 32)
            }
        }
    }
}
