/*
 * Sends labeled analytics events to the Facebook app-events logger, copying each label entry into
 * a Bundle of string parameters. Construction does the setup first. It creates the logger and
 * activates app-event tracking for the application. When debug config is on, it turns on verbose
 * app-event logging. It then logs a Base64 SHA digest of each signing certificate of a fixed
 * package.
 */
package com.velvibex.baselibrary.analytics.facebook

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.velvibex.baselibrary.analytics.Analytics
import com.velvibex.baselibrary.analytics.event.LabeledEvent
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils
import java.security.MessageDigest

class FacebookAnalytics(private val context: Context) : Analytics {
    private val logger: AppEventsLogger

    init {
        logger = AppEventsLogger.newLogger(context)
        // The cast requires applicationContext to be an Application; otherwise the constructor
        // throws, since this is outside the try.
        AppEventsLogger.activateApp(context.applicationContext as Application)

        if (AppConfig.debug) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        }

        // Logs the key hash of each signing certificate
        try {
            // The package name is fixed rather than taken from context, so a missing package lands
            // in the catch below.
            val info = context.packageManager.getPackageInfo("com.velvibex.huicheng", PackageManager.GET_SIGNATURES)
            // orEmpty turns a null signatures array into no iterations.
            for (signature in info.signatures.orEmpty()) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                LogUtils.logDebug("fb key = ${Base64.encodeToString(md.digest(), Base64.DEFAULT)}")
            }
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
        }
    }

    override fun trackLabeledEvent(event: LabeledEvent, label: Map<String, String>) {
        super.trackLabeledEvent(event, label)
        val eventName = event.eventName()
        val params = Bundle()
        // An empty label map yields an empty Bundle, which is still passed to logEvent.
        for (key in label.keys) {
            params.putString(key, label[key])
        }
        logger.logEvent(eventName, params)
    }
}
