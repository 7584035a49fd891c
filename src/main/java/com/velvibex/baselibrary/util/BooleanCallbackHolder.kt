package com.velvibex.baselibrary.util

/**
 * The web page's loading callback: the web activity sets it, the JS bridge's showLoading calls it.
 */
object BooleanCallbackHolder {
    private var callback: ((granted: Boolean) -> Unit)? = null

    fun getCallback(): ((granted: Boolean) -> Unit)? {
        return callback
    }

    fun setCallback(callback: ((granted: Boolean) -> Unit)?) {
        this.callback = callback
    }
}
