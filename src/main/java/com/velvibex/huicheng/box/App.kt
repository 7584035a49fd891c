/*
 * Configures the app at process start: onCreate fills BuildInfo with fixed build values plus
 * channel data read from the packaged APK, logs the resulting AppConfig values, and only then
 * calls BaseInitializer. Every BuildInfo setter runs before the logging and the initializer, so
 * nothing later in onCreate runs ahead of them.
 */
package com.velvibex.huicheng.box

import android.app.Application
import com.meituan.android.walle.WalleChannelReader
import com.velvibex.baselibrary.BaseInitializer
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.BuildInfo
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.huicheng.box.activity.HomeActivity

class App : Application() {
    /**
     * Fallbacks used when the APK carries no channel, or when its extra info has no spid or tgyid
     * entry.
     */
    private val defaultChannel = "googleplay"
    private val defaultSpid = "0000"
    private val defaultTgyid = "21484"

    override fun onCreate() {
        super.onCreate()

        BuildInfo.setCachedClass(HomeActivity::class.java)
        BuildInfo.setBuildFlag(false)
        BuildInfo.setBuildInfo("release_210412103458_v0.0.2_1")
        BuildInfo.setIsJenkins("true")

        // Channel and extra info packed into the APK, with the defaults as fallback
        val channel = WalleChannelReader.getChannel(this, defaultChannel)
        BuildInfo.setChannelName(channel ?: defaultChannel)
        // Each key is looked up in the packaged channel info, and a missing info block or key
        // falls back to the default, so an APK without spid gets 0000.
        BuildInfo.setSpId(WalleChannelReader.getChannelInfo(this)?.extraInfo?.get("spid") ?: defaultSpid)
        BuildInfo.setTgyId(WalleChannelReader.getChannelInfo(this)?.extraInfo?.get("tgyid") ?: defaultTgyid)

        BuildInfo.setInnerTestCode("1")
        BuildInfo.setBuildModule("hc_box")

        LogUtils.logInfo("InjectAppData.BUILD_INFO=" + AppConfig.buildInfo)
        LogUtils.logInfo("InjectAppData.CHANNEL_NAME=" + AppConfig.channelName)
        LogUtils.logInfo("InjectAppData.SP_ID=" + AppConfig.spId)
        LogUtils.logInfo("InjectAppData.TGY_ID=" + AppConfig.tgyId)
        LogUtils.logInfo("InjectAppData.INNER_TEST_CODE=" + AppConfig.innerTestCode)
        LogUtils.logInfo("InjectAppData.BUILD_MODULE=" + AppConfig.buildModule)

        BaseInitializer.initialize(this)
    }
}
