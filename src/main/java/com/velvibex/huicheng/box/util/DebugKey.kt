package com.velvibex.huicheng.box.util

import android.view.KeyEvent

/** Runs the action when this key code is the debug shortcut, the menu key. */
fun Int.onDebugKey(action: () -> Unit) {
    if (this == KeyEvent.KEYCODE_MENU) {
        action()
    }
}
