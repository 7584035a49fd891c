package com.velvibex.huicheng.box.util

import android.view.View

/**
 * Scales a focused item up to [scale] and back to its normal size when it loses focus.
 */
fun View.animateFocus(focused: Boolean, scale: Float = 1.1f) {
    val target = if (focused) scale else 1f
    animate().scaleX(target).scaleY(target).setDuration(150).start()
}
