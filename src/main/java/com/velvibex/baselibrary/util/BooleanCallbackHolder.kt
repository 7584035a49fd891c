package com.velvibex.baselibrary.util

/**
 * The web page's loading callback: the web activity sets it, the JS bridge's showLoading calls it.
 */
object BooleanCallbackHolder {
    private var callback: ((show: Boolean) -> Unit)? = null

    fun getCallback(): ((show: Boolean) -> Unit)? {
        return callback
    }

    fun setCallback(callback: ((show: Boolean) -> Unit)?) {
        this.callback = callback
    }
}
