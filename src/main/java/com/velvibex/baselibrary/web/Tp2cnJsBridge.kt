/*
 * Connects a WebView page and native code in both directions under the JavaScript name "tp2cn".
 * Native code calls page functions through execWebFunc, which parks a reply handler keyed
 * "<function>Callback" until the page answers through execNativeCallback. That call runs the
 * handler once and then drops it. The page calls native code through execNativeFunc, which finds a
 * public JsNativeMethod member by name through reflection and runs it on the UI thread. Members
 * that answer back send their result to invokeJsCallback, using the callback name the page
 * supplied.
 */
package com.velvibex.baselibrary.web

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.data.model.web.AppPayArguments
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.tracking.EventTracker
import com.velvibex.baselibrary.login.GoogleLogin
import com.velvibex.baselibrary.login.ILogin
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.baselibrary.share.ShareManager
import com.velvibex.baselibrary.util.BooleanCallbackHolder
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.util.LogUtils.logDebug
import com.velvibex.baselibrary.util.LogUtils.logInfo
import com.velvibex.baselibrary.util.LogUtils.logInfoObject
import com.velvibex.baselibrary.util.LogUtils.logWarn
import com.velvibex.baselibrary.util.LogUtils.logWarnObject
import com.velvibex.baselibrary.widget.ProgressWebView
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class Tp2cnJsBridge(private val webView: WebView) {
    val jsNativeMethod = JsNativeMethod()

    /**
     * Holds pending native-to-page reply handlers, keyed by callback name. execNativeCallback
     * reads this map on the JavaBridge thread without posting. A second execWebFunc for the same
     * function, made before the page answers, replaces the earlier handler.
     */
    private val webCallbackMap = ConcurrentHashMap<String, (String) -> Unit>()

    /**
     * Hands the callback name and result to the page's window.execWebCallback. The ValueCallback
     * only logs what the script returns.
     */
    internal fun invokeJsCallback(callbackName: String, result: String) {
        // Values are passed as quoted JS string literals so they cannot break out of the call
        val script = "javascript:window.execWebCallback(${JSONObject.quote(callbackName)}, ${JSONObject.quote(result)})"
        logInfo(script)
        webView.evaluateJavascript(script, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                logInfo("js callback $callbackName return : $value")
            }
        })
    }

    fun execWebFunc(jsFuncName: String, args: String, callback: (String) -> Unit) {
        logInfo("jsFuncName=$jsFuncName, args=$args")
        // For jsFuncName "getToken" the key is "getTokenCallback", and the page must reply through
        // execNativeCallback with that exact name.
        var callbackName = "${jsFuncName}Callback"
        webCallbackMap[callbackName] = callback
        webView.evaluateJavascript("javascript:window.execWebFunc(${JSONObject.quote(jsFuncName)}, ${JSONObject.quote(args)}, ${JSONObject.quote(callbackName)})",
            object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    logInfo("js func $jsFuncName return : $value")
                }
            })
    }


    /**
     * This block runs after the property initializers above, so jsNativeMethod and webCallbackMap
     * already exist when the page first reaches the interface.
     */
    init {
        webView.addJavascriptInterface(JsInterface(), "tp2cn")
    }

    inner class JsInterface {
        @JavascriptInterface
        fun execNativeCallback(methodName: String, args: String) {
            logInfo("methodName=$methodName, args=$args")
            // The handler runs on the JavaBridge thread. An unknown name does nothing, and
            // removing the entry makes each handler fire at most once.
            webCallbackMap[methodName]?.invoke(args)
            webCallbackMap.remove(methodName)
        }

        // Looks up the native method without arguments, then with (args), then with (args, callback)
        @JavascriptInterface
        fun execNativeFunc(methodName: String, args: String, callback: String) {
            logInfo("methodName=$methodName, args=$args, callback=$callback")
            // Calls arrive on the WebView's JavaBridge thread; the jobs touch views and the WebView,
            // so they run on the UI thread.
            webView.post {
                try {
                    // getMethod sees only public members, so the page cannot reach the private
                    // listener field. Any exception at a step, whether from the lookup or thrown
                    // by the invoked member itself, moves on to the next shape, and only the last
                    // step's failure is logged. For example, "closeWeb" matches here, "toast" at
                    // the second step and "hcAppPay" at the third.
                    var method = JsNativeMethod::class.java.getMethod(methodName)
                    method.invoke(jsNativeMethod)
                } catch (ignore: Exception) {
                    try {
                        var method = JsNativeMethod::class.java.getMethod(methodName, String::class.java)
                        method.invoke(jsNativeMethod, args)
                    } catch (ignore: Exception) {
                        try {
                            var method = JsNativeMethod::class.java.getMethod(methodName, String::class.java, String::class.java)
                            method.invoke(jsNativeMethod, args, callback)
                        } catch (e: Exception) {
                            logWarnObject(e)
                        }
                    }
                }
            }
        }

    }

    inner class JsNativeMethod {

        /**
         * Holds the listener from the most recent bindAccount, so that a later call can unregister
         * it and only one bind waits for a login at a time.
         */
        private var onUserInfoChangeListener: ((LoginResp?, GetUserInfoResp?, Int) -> Unit)? = null

        fun bindAccount(type: String, callback: String) {
            logDebug("type=$type, callback=$callback")

            onUserInfoChangeListener?.apply {
                UserRepository.unregisterLoginUserInfoChangeListener(this)
            }
            // This local shadows the field, which is why the assignment below uses the qualified
            // name.
            var onUserInfoChangeListener = object : (LoginResp?, GetUserInfoResp?, Int) -> Unit {
                override fun invoke(
                    loginResp: LoginResp?,
                    userInfoResp: GetUserInfoResp?,
                    from: Int
                ) {
                    // 4: the change comes from a login request
                    if (from == 4) {
                        // Only login-sourced changes answer the page, and a missing response sends
                        // an empty string. The listener then unregisters itself, so it answers at
                        // most once.
                        val rawJsonString = loginResp?.rawJsonString ?: ""
                        invokeJsCallback(callback, rawJsonString)
                        UserRepository.unregisterLoginUserInfoChangeListener(this)
                    }
                }
            }
            this@JsNativeMethod.onUserInfoChangeListener = onUserInfoChangeListener
            UserRepository.registerLoginUserInfoChangeListener(onUserInfoChangeListener)

            // The login result reaches the page through the listener above, while onResponse only
            // logs. A failure shows its message as a toast and leaves the listener registered.
            fun ILogin.login() {
                UserRepository.login(this@login, true, object :
                    UserHttpCallback<LoginResp> {
                    override fun onResponse(resp: LoginResp) {
                        logInfoObject(resp)
                    }

                    override fun onFailure(e: Throwable) {
                        logWarnObject(e)
                        ToastUtils.showDefault(e.message)
                    }

                })
            }

            when (type) {
                "google" -> {
                    (webView.context as? Activity).run {
                        GoogleLogin(this).login()
                    }
                }

                "facebook" -> {
                    // The cast throws unless the WebView is a ProgressWebView.
                    val facebookLogin = (webView as ProgressWebView).facebookLogin
                    facebookLogin.login()
                }

                "phone" -> {
                    // This only opens the bind page. The listener stays registered until a
                    // login-sourced change arrives or another bindAccount replaces it.
                    WebRouter.start("/page/bind_phone")
                }

                else -> {
                    logWarn("bindAccount error type -> $type")
                }
            }
        }

        /**
         * Does nothing when the WebView's context is not an Activity.
         */
        fun closeWeb() {
            (webView.context as? Activity)?.finish()
        }

        fun hcAppPay(args: String, callback: String) {

            val appPayArguments = AppPayArguments()
            // args that are not a JSON object make this constructor throw. Missing keys read as 0
            // for payment_method and as empty strings for the rest.
            val json = JSONObject(args)
            appPayArguments.payType = json.optInt("payment_method")
            appPayArguments.productId = json.optString("product_id")
            appPayArguments.money = json.optString("paymoney")
            appPayArguments.scanCode = json.optString("scancode")
            appPayArguments.orderId = json.optString("orderId")
            appPayArguments.extInfo = json.optString("extInfo")
            appPayArguments.token = json.optString("token")

            UserRepository.doPay(webView.context, appPayArguments) {
                // Clears the loading indicator, then reports {"code","msg"} to the page before
                // closeWeb can finish the Activity.
                showLoading("0")
                invokeJsCallback(callback, JSONObject().put("code", it.code).put("msg", it.message).toString())
                val payCode = it.code
                when {
                    // Code 0 finishes the Activity. Any other code keeps the page open and shows a
                    // toast only when the message is non-empty.
                    payCode == 0 -> {
                        ToastUtils.showDefault("支付成功")
                        closeWeb()
                    }

                    else -> {
                        val errMsg = it.message
                        if (!errMsg.isNullOrEmpty())
                            ToastUtils.showDefault(errMsg)
                    }
                }
            }
        }

        fun openPage(schema: String) {
            WebRouter.start(schema)
        }

        fun reportEvent(argsJson: String) {
            logDebug("argsJson=$argsJson")
            val json = JSONObject(argsJson)

            val event = json.optString("name")
            // LinkedHashMap keeps the data keys in the order the JSON object yields them.
            val eventDataMap = LinkedHashMap<String,String>()

            // Without a "data" object nothing is reported, even when "name" is set. A missing name
            // is reported as an empty string.
            json.optJSONObject("data")?.also {
                for (key in it.keys()) {
                    val value = it.getString(key)
                    eventDataMap[key] = value
                }
                EventTracker.report(event, eventDataMap)
            }

        }

        fun share(argsJson: String) {
            (webView.context as? Activity).run {
                val json = JSONObject(argsJson)
                val platform = json.optString("platform")
                val shareType = json.optString("share_type")
                // share_data is null when absent or not an object.
                val shareDataJson = json.optJSONObject("share_data")

                ShareManager.share(this@run, platform, shareType, shareDataJson)
            }
        }

        fun showLoading(show: String) {
            // Only the exact string "1" shows the indicator and any other value hides it. With no
            // callback held, nothing happens.
            BooleanCallbackHolder.getCallback()?.invoke("1"==show)
        }

        fun toast(args:String){
            ToastUtils.showDefault(args)
        }

        fun updateUserInfo(){
            UserRepository.requestUserInfo()
        }

        fun webLog(args:String){
            // Page log lines are written at warn level.
            logWarn(args)
        }
    }

}
