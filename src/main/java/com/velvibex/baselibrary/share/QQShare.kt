/*
 * Shares text and web links through the Tencent QQ SDK. A Tencent instance is created once in the
 * initializer. Each share call builds a Bundle of share fields and passes it to shareToQQ,
 * together with the context cast to Activity and one shared callback object that only logs the
 * outcome.
 */
package com.velvibex.baselibrary.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.velvibex.baselibrary.util.LogUtils

class QQShare(val context: Context) : IShare {
    private var tencent: Tencent? = null
    private val callback = QQShareCallback()

    init {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, "")
    }

    override fun shareText(msg: String) {
        // Nothing is shared while tencent is null, and a context that is not an Activity is passed
        // on as null.
        tencent?.let {
            val activity = context as? Activity
            val bundle = Bundle().apply {
                putInt("req_type", 1)
                putString("summary", msg)
                putString("targetUrl", "[\u56de\u57ce]")
            }

            it.shareToQQ(activity, bundle, callback)
        }
    }

    override fun shareWeb(url: String, title: String, desc: String) {
        tencent?.let {
            val activity = context as? Activity
            val bundle = Bundle().apply {
                putInt("req_type", 1)
                putString("title", title)
                putString("summary", desc)
                putString("targetUrl", url)
                putString("appName", "[\u56de\u57ce]")
            }

            it.shareToQQ(activity, bundle, callback)
        }
    }

    /**
     * Logs each completion, error, cancel and warning; no result is reported back to the caller.
     */
    private class QQShareCallback : IUiListener {
        override fun onComplete(resp: Any?) {
            LogUtils.logDebug("qq shareCallback onComplete, resp=$resp")
        }

        override fun onError(uiError: UiError) {
            LogUtils.logDebug("qq shareCallback onError, error=$uiError")

        }

        override fun onCancel() {
            LogUtils.logDebug("qq shareCallback onCancel")
        }

        override fun onWarning(warningCode: Int) {
            LogUtils.logDebug("qq shareCallback onWarning, code=$warningCode")
        }
    }
}
