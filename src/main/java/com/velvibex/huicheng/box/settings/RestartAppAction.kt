package com.velvibex.huicheng.box.settings

import com.velvibex.baselibrary.util.AppChannel

/**
 * Delayed action posted after an environment change. It clears the AppChannel cache.
 */
object RestartAppAction: () -> Unit {
    override fun invoke() {
        AppChannel.exitApp()
    }
}
