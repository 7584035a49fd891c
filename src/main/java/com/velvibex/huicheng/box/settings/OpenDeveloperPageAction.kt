/*
 * Opens the developer web page when called as a no-argument callback.
 */
package com.velvibex.huicheng.box.settings

import com.velvibex.baselibrary.router.WebRouter

object OpenDeveloperPageAction : () -> Unit {
    override fun invoke() {
        WebRouter.start("/page/developer")
    }
}
