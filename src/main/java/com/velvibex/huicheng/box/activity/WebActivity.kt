package com.velvibex.huicheng.box.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.baselibrary.util.BooleanCallbackHolder
import com.velvibex.huicheng.box.databinding.ActivityWebBinding

/** The web page: shows the `url` argument under the `title` argument. */
@Route(path = "/page/web")
class WebActivity : BaseActivity<ActivityWebBinding>() {
    /** What the page's showLoading calls while this page is in front. */
    private val loading: (Boolean) -> Unit = { if (it) showLoading() else hideLoading() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.webTitle.text = intent.getStringExtra("title")
        // Without a url argument the page stays blank.
        intent.getStringExtra("url")?.let { binding.webView.loadUrl(it) }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the page in front owns the loading callback.
        BooleanCallbackHolder.setCallback(loading)
    }

    override fun onDestroy() {
        // Cleared only if the callback is still this page's, so one set by a newer page's resume
        // is kept.
        if (BooleanCallbackHolder.getCallback() === loading) BooleanCallbackHolder.setCallback(null)
        binding.webView.destroy()
        super.onDestroy()
    }
}
