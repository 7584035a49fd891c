/*
 * Sets up Alibaba Cloud push for the app and binds the user to it. initCloudChannel is the entry
 * point: it creates the notification channel, initializes the push factory, tags the device,
 * registers with the cloud service, and then registers the manufacturer channels. Every callback
 * only logs. bindAccount fetches the same service from the factory, so it relies on
 * initCloudChannel having run first. Failures are logged and are never reported back or retried.
 */
package com.velvibex.baselibrary.push.ali

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.GcmRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils

object AliPush {

    /**
     * Creates a high-importance channel with lights and vibration on API 26 and later; older
     * versions and a null context create nothing, because the version check and the safe calls
     * skip the work.
     */
    private fun createNotificationChannel(context: Context?) {
        // 通知渠道的id
        val id = "8888"
        // 用户可以看到的通知渠道的名字.
        val name = "回城"
        // 用户可以看到的通知渠道的描述
        val description = "TP2CN"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            // 配置通知渠道的属性
            mChannel.description = description
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true)
            // Android reads this pattern as alternating off and on durations in milliseconds,
            // starting with the delay before the first vibration.
            mChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            //最后在notificationmanager中创建该通知渠道
            val notificationManager =
                context?.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(mChannel)
        }
    }

    /**
     * Registers each vendor channel in turn with its app credentials; none of these calls takes a
     * callback here, so their results are not observed.
     */
    private fun initManufacturerChannel(context: Context) {
        // 初始化小米通道
        MiPushRegister.register(
            context,
            "YOUR_MIPUSH_APP_ID",
            "YOUR_MIPUSH_APP_KEY"
        )

        // The application context is cast to Application, and the cast throws if it is anything
        // else.
        HuaWeiRegister.register(context.applicationContext as Application)

        VivoRegister.register(context)

        // 初始化 Oppo 通道
        OppoRegister.register(
            context, "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )

        // 手动注册 Google Firebase 通道
        GcmRegister.register(
            context, "YOUR_GCM_SEND_ID",
            "YOUR_GCM_APPLICATION_ID"
        )

    }

    fun initCloudChannel(applicationContext: Context) {
        createNotificationChannel(applicationContext)
        // 初始化SDK
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        LogUtils.logDebug("ali deviceId=${pushService.deviceId}, utDeviceId=${pushService.utDeviceId}")
        pushService.setLogLevel(2)

        // The tags combine the lowercased manufacturer, the configured push tag and the channel
        // id; for example, a manufacturer of "ABC" gives "abc" as the first tag, and toLowerCase
        // follows the default locale.
        val bindTag = arrayOf(Build.MANUFACTURER.toLowerCase(), AppConfig.PUSH_TAG, AppChannel.getTgyId())
        LogUtils.logDebug("ali bindTag=${bindTag.contentToString()}")
        pushService.bindTag(
            1,
            bindTag,
            "",
            object : CommonCallback {
                override fun onSuccess(response: String?) {
                    LogUtils.logDebug("bindTag onSuccess, response=${response}")
                }
                override fun onFailed(errorCode: String, errorMessage: String) {
                    LogUtils.logWarn("bindTag onFailed, errorCode=$errorCode, errorMessage=$errorMessage")
                }
            })


        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                LogUtils.logDebug("init cloudchannel success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                LogUtils.logWarn("init cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })

        // The manufacturer channels are registered last, after the cloud register call has been
        // issued.
        initManufacturerChannel(applicationContext)
    }

    fun bindAccount(username: String) {
        LogUtils.logDebug("ali bindAccount=$username")
        val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
        pushService.bindAccount(username, object : CommonCallback {
            override fun onSuccess(response: String?) {
                LogUtils.logDebug("bindAccount onSuccess, response=${response}")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                LogUtils.logWarn("bindAccount onFailed, errorCode=$errorCode, errorMessage=$errorMessage")
            }
        })
    }

}
