package com.velvibex.baselibrary.util

/**
 * callback has no setter here, so getCallback returns null unless it is set elsewhere.
 */
object BooleanCallbackHolder {
    private var callback: ((granted: Boolean) -> Unit)? = null

    fun getCallback(): ((granted: Boolean) -> Unit)? {
        return callback
    }
}
