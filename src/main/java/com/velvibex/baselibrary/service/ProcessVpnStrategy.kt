/*
 * Sends all IPv4 traffic into the tunnel, then picks the apps from the server config's package
 * list. With no list, every app except this one uses the tunnel. With a list, only the listed
 * packages do, and native tun2socks reports go to an InfoReporter.
 */
package com.velvibex.baselibrary.service

import android.content.pm.PackageManager
import android.net.VpnService
import com.blankj.utilcode.util.AppUtils
import com.velvibex.baselibrary.jni.Tun2SocksJni
import com.velvibex.baselibrary.net.udp.InfoReporter
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils

class ProcessVpnStrategy(
    private val mainData: MainProgressData?
) : VpnStrategy {

    /**
     * Created lazily, so it exists only once a report arrives after a list was applied.
     */
    private val infoReporter by lazy {
        InfoReporter(mainData?.reportInfoData)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun setup(builder: VpnService.Builder) {
        // This is null when any link in the config chain is null, which takes the disallow branch.
        val appPackageName = mainData?.initConfigResp?.dbServer?.tpList?.appPackageName
        builder.addRoute("0.0.0.0", 0)
        if (appPackageName == null) {
            // 不将自己的应用程序添加到应用程序列表中，这可以避免流量环路
            builder.addDisallowedApplication(AppUtils.getAppPackageName())
        } else {
            appPackageName.forEach {
                if (AppConfig.debug) {
                    LogUtils.logDebug("add package=$it")
                }
                // Trimming strips stray whitespace from config entries; addAllowedApplication
                // throws NameNotFoundException for a package that is not installed.
                builder.addAllowedApplication(it.trim())
            }
            Tun2SocksJni.reportListener = { ip, port ->
                infoReporter.report(ip, port)
            }
        }
    }
}
