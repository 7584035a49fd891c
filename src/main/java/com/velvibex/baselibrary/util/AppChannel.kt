/*
 * Reads app channel, platform and version facts from AppConfig, stored preferences and AppUtils.
 * The tgy id comes from the stored "tgy_id" value unless isTgyIdInvalid rejects it, in which case
 * AppConfig.tgyId is used. The channel checks build on that id.
 */
package com.velvibex.baselibrary.util

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils

object AppChannel {
    fun exitApp() {
        AppUtils.exitApp()
    }

    fun installApp(path: String) {
        AppUtils.installApp(path)
    }

    fun getTgyId(allowReserved: Boolean = false): String {
        var id = SPStaticUtils.getString("tgy_id")
        // Example: stored "19991" with AppConfig.tgyId "123" is invalid, so "123" is used; with
        // AppConfig.tgyId "4351", any non-empty stored value is kept.
        if (isTgyIdInvalid()) {
            id = AppConfig.tgyId
        }
        // Unless allowReserved is set, an id of "4351" is returned as "0".
        if (!allowReserved && id == "4351") {
            id = "0"
        }
        LogUtils.logDebug("tgyId=$id")
        return id
    }

    fun getPlatformCode(): String {
        return when (AppConfig.buildModule) {
            "hc_mobile" -> {
                "2"
            }

            "hc_box" -> {
                "4"
            }

            else -> ""
        }
    }

    fun getFullVersion(): String {
        return "${AppUtils.getAppVersionName()}.${AppConfig.innerTestCode}"
    }

    fun getAppId(): String {
        return AppConfig.spId
    }

    fun getPackagePrefix(): String {
        val fullVersion = getFullVersion()
        val index = fullVersion.lastIndexOf(".")
        return fullVersion.substring(0, index)
    }

    fun isDangbeiChannel(): Boolean {
        // skipChannelCheck forces true here but false in isGoogleChannel.
        return if (AppConfig.skipChannelCheck) true else
            AppConfig.channelName == "dangbei"
                    || getTgyId() == "19991"
    }

    fun isGoogleChannel(): Boolean {
        return if (AppConfig.skipChannelCheck) false else
            AppConfig.channelName == "googleplay"
                    || getTgyId() == "4352"
                    || getTgyId() == "21484"
    }

    fun isBoxPlatform(): Boolean {
        return AppConfig.buildModule == "hc_box"
    }

    fun isMobilePlatform(): Boolean {
        return AppConfig.buildModule == "hc_mobile"
    }

    /**
     * 判断 tgy_id 是否无效
     */
    fun isTgyIdInvalid(): Boolean {
        val tgyId: String? = SPStaticUtils.getString("tgy_id")

        if (tgyId.isNullOrEmpty()) {
            return true
        }
        return AppConfig.tgyId != "4351"
                && AppConfig.tgyId != tgyId
    }
}
