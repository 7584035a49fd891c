/*
 * Picks the WeChat or QQ implementation by platform name, then calls shareText or shareWeb by
 * share type, with fields read from the JSON data.
 */
package com.velvibex.baselibrary.share

import android.app.Activity
import com.velvibex.baselibrary.util.LogUtils
import org.json.JSONObject

object ShareManager {
    private var wechatShare: WeChatShare? = null
    private var qqShare: QQShare? = null

    fun share(activity: Activity?, platform: String?, shareType: String?, shareData: JSONObject?) {
        LogUtils.logDebug("platform=$platform, shareType=$shareType, shareData=$shareData")

        if (activity != null) {
            // Each implementation is built once, from the first non-null activity, and reused by
            // later calls; with a null activity and no earlier call, both stay null and nothing is
            // shared.
            if (wechatShare == null) {
                wechatShare = WeChatShare(activity)
            }

            if (qqShare == null) {
                qqShare = QQShare(activity)
            }
        }

        var shareImpl: IShare? = null

        when (platform) {
            "wechat" -> {
                shareImpl = wechatShare
            }

            "qq" -> {
                shareImpl = qqShare
            }

            else -> {
                // shareImpl stays null here, so the share type below is still checked but nothing
                // is shared.
                LogUtils.logError("Unsupport share platform -> $platform")
            }
        }

        when (shareType) {
            "text" -> {
                val text = shareData?.optString("text")
                shareImpl?.shareText(text ?: "")
            }

            "web" -> {
                // A missing JSON field and a null shareData both become empty strings.
                val url = shareData?.optString("url") ?: ""
                val title = shareData?.optString("title") ?: ""
                val desc = shareData?.optString("desc") ?: ""
                shareImpl?.shareWeb(url, title, desc)
            }

            else -> {
                LogUtils.logError("Unsupport share type -> $shareType")
            }
        }
    }
}
