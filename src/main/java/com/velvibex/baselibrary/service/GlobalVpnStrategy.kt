/*
 * Sends every app's IPv4 traffic through the tunnel via the default route, except this app's own,
 * so the tunnel never loops back into itself.
 */
package com.velvibex.baselibrary.service

import android.content.pm.PackageManager
import android.net.VpnService
import com.blankj.utilcode.util.AppUtils

class GlobalVpnStrategy : VpnStrategy {

    @Throws(PackageManager.NameNotFoundException::class)
    override fun setup(builder: VpnService.Builder) {
        // 不将自己的应用程序添加到应用程序列表中，这可以避免流量环路
        builder.addDisallowedApplication(AppUtils.getAppPackageName())
        // globalVPN
        builder.addRoute("0.0.0.0", 0)
    }
}
