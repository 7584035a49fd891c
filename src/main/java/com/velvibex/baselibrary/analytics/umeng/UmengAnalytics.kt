/*
 * Initializes the Umeng SDK once per instance and forwards labeled events and sign-outs to
 * MobclickAgent. The app key and device type are chosen by platform. Mobile channels register as a
 * phone with the primary key, and every other channel registers as a box with the secondary key.
 */
package com.velvibex.baselibrary.analytics.umeng

import android.content.Context
import com.velvibex.baselibrary.analytics.Analytics
import com.velvibex.baselibrary.analytics.event.LabeledEvent
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UmengAnalytics(private val context: Context) : Analytics {
    private val primaryAppKey = "YOUR_UMENG_APP_KEY_1"
    private val secondaryAppKey = "YOUR_UMENG_APP_KEY_2"

    init {
        val isDebug = AppConfig.debug
        if (AppChannel.isMobilePlatform()) {
            UMConfigure.init(context, primaryAppKey, AppConfig.channelName, UMConfigure.DEVICE_TYPE_PHONE,
                    null)
        } else {
            UMConfigure.init(context, secondaryAppKey, AppConfig.channelName, UMConfigure.DEVICE_TYPE_BOX,
                    null)
        }
        // Enables event collection, and page tracking is set to automatic, so screens are recorded
        // without manual page calls.
        UMConfigure.setProcessEvent(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    override fun trackLabeledEvent(event: LabeledEvent, label: Map<String, String>) {
        super.trackLabeledEvent(event, label)
        // An empty label map uses the overload without attributes instead of sending an empty map.
        if (label.isEmpty()) {
            MobclickAgent.onEvent(context, event.eventName())
        } else {
            MobclickAgent.onEvent(context, event.eventName(), label)
        }
    }

    override fun signOut() {
        // The interface default runs first, then the Umeng user profile is signed off.
        super.signOut()
        MobclickAgent.onProfileSignOff()
    }
}
