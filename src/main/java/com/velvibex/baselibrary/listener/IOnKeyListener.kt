package com.velvibex.baselibrary.listener

import android.view.KeyEvent

/**
 * Key events handed on by the host activity to its visible fragment; true means consumed.
 */
interface IOnKeyListener {
    /**
     * Both default to false, so keys a fragment ignores stay with the activity.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = false
}
