package com.velvibex.baselibrary.service

import android.content.pm.PackageManager
import android.net.VpnService
import com.velvibex.baselibrary.jni.Tun2SocksJni
import com.velvibex.baselibrary.net.udp.InfoReporter
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils

class DomainAndProcessVpnStrategy(
    private val mainData: MainProgressData?,
    whiteIpList: List<String>
) : DomainVpnStrategy(whiteIpList) {

    /**
     * Built only on the first report, so it is never created when there is no package list.
     */
    private val infoReporter by lazy {
        InfoReporter(mainData?.reportInfoData)
    }

    override val allowedApps get() = mainData?.initConfigResp?.dbServer?.tpList?.appPackageName

    @Throws(PackageManager.NameNotFoundException::class)
    override fun setup(builder: VpnService.Builder) {
        super.setup(builder)
        val appPackageName = allowedApps
        if (appPackageName != null) {
            appPackageName.forEach {
                if (AppConfig.debug) {
                    LogUtils.logDebug("add package=$it")
                }
                builder.addAllowedApplication(it.trim())
            }

            // Set only when a list exists.
            Tun2SocksJni.reportListener = { ip, port ->
                infoReporter.report(ip, port)
            }
        }
    }
}
