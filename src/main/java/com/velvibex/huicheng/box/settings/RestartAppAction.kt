package com.velvibex.huicheng.box.settings

import com.velvibex.baselibrary.util.AppChannel

/**
 * Delayed action posted after an environment change. It exits the app.
 */
object RestartAppAction: () -> Unit {
    override fun invoke() {
        AppChannel.exitApp()
    }
}
