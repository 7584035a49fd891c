package com.velvibex.baselibrary.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.velvibex.baselibrary.login.FacebookLogin
import com.velvibex.baselibrary.web.Tp2cnJsBridge

/**
 * A WebView with a bar across its top that shows the page's load progress. It joins the page to
 * the app through [Tp2cnJsBridge] and holds the Facebook login the bridge's bindAccount uses.
 */
@SuppressLint("SetJavaScriptEnabled")
class ProgressWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * context as? Activity gives null when the view is built on a non-Activity context, such as a
     * ContextThemeWrapper.
     */
    val facebookLogin = FacebookLogin(context as? Activity)

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // The bar is 3 dp high: at density 2.0 that is 6 px. The AbsoluteLayout params place it at
        // (0, 0).
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt(), 0, 0))
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // Hidden at 100, and shown again when a new load reports less.
                progressBar.visibility = if (newProgress < 100) VISIBLE else GONE
            }
        }
        Tp2cnJsBridge(this)
    }
}
