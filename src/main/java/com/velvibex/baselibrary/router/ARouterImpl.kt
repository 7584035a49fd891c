/*
 * Adapts the ARouter library to the IRouter contract. init configures and starts ARouter on the
 * application context, and start turns a path plus an argument map into an ARouter postcard and
 * navigates with it. Verbose logging is switched on only when AppConfig.debug is set, and the
 * nested logger then routes ARouter's messages into LogUtils. init has to run before start,
 * because start goes through ARouter.getInstance().
 */
package com.velvibex.baselibrary.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Parcelable
import com.alibaba.android.arouter.core.AutowiredLifecycleCallback
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils
import java.io.Serializable

class ARouterImpl: IRouter {
    override fun init(context: Context) {
        if (AppConfig.debug) {
            ARouter.openLog()
            ARouter.openDebug()
            ARouter.setLogger(ARouterLogger())
        }
        // The cast assumes the application context is an Application, which holds on Android; any
        // other Context here throws ClassCastException.
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(AutowiredLifecycleCallback())
        ARouter.init(app)
    }

    override fun start(
        schema: String,
        args: MutableMap<String, Any?>,
        activity: Activity?,
        requestCode: Int
    ): Boolean {
        val postCard = ARouter.getInstance().build(schema);
        // 设置参数
        if (args.isNotEmpty()) {
            for ((key, value) in args) {
                // Entries with an empty key or a null value are skipped without notice, so the
                // target page sees them as absent.
                if (key.isNotEmpty() && value != null) {
                    // Branch order matters: String is tested before Serializable because String is
                    // itself Serializable. An object that is both Serializable and Parcelable is
                    // sent as Serializable.
                    when (value) {
                        is String -> postCard.withString(key, value)
                        is Char -> postCard.withChar(key, value)
                        is Boolean -> postCard.withBoolean(key, value)
                        is Int -> postCard.withInt(key, value)
                        is Long -> postCard.withLong(key, value)
                        is Byte -> postCard.withByte(key, value)
                        is Short -> postCard.withShort(key, value)
                        is Float -> postCard.withFloat(key, value)
                        is Double -> postCard.withDouble(key, value)
                        is Serializable -> postCard.withSerializable(key, value)
                        is Parcelable -> postCard.withParcelable(key, value)
                        else -> postCard.withObject(key, value)
                    }
                }
            }
        }
        // 处理 requestCode
        if (activity != null && requestCode >= 0) {
            // Only a non-null activity with a non-negative code navigates for a result. For
            // example, requestCode -1, the interface default, takes the plain navigation below.
            postCard.navigation(activity, requestCode);
        } else {
            postCard.navigation();
        }
        // Returns true whether or not a route actually matched.
        return true
    }

    /**
     * Forwards info, debug, warning and error to LogUtils and drops the tag. Monitor mode is off.
     */
    class ARouterLogger : ILogger {
        override fun showLog(flag: Boolean) {}
        override fun showStackTrace(flag: Boolean) {}
        override fun info(tag: String?, message: String?) {
            LogUtils.logInfo(message)
        }
        override fun debug(tag: String?, message: String?) {
            LogUtils.logDebug(message)
        }
        override fun warning(tag: String?, message: String?) {
            LogUtils.logWarn(message)
        }
        override fun error(tag: String?, message: String?) {
            LogUtils.logError(message)
        }
        override fun monitor(message: String?) {}
        override fun isMonitorMode(): Boolean = false
        override fun getDefaultTag(): String = "HC_APP"
    }
}
