package com.velvibex.huicheng.box.settings

import com.velvibex.baselibrary.util.AppChannel

/**
 * Delayed action posted after a user-data clear. It clears the AppChannel cache.
 */
object ClearUserDataAction: () -> Unit {
    override fun invoke() {
        AppChannel.exitApp()
    }
}
