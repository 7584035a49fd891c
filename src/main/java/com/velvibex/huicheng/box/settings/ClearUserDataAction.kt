package com.velvibex.huicheng.box.settings

import com.velvibex.baselibrary.util.AppChannel

/**
 * Delayed action posted after a user-data clear. It exits the app.
 */
object ClearUserDataAction: () -> Unit {
    override fun invoke() {
        AppChannel.exitApp()
    }
}
