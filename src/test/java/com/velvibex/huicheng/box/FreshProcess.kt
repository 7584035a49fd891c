package com.velvibex.huicheng.box

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPStaticUtils
import com.velvibex.baselibrary.router.RouterProxy
import com.velvibex.baselibrary.util.lastClickTime
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric gives each test a new application while static state lives on: make it what a
 * fresh install would see.
 */
fun freshProcess() {
    // RouterProxy drops a start within 500 ms of the last: the first one passes, as in a new process
    RouterProxy::class.java.getDeclaredField("lastTimestamp").apply { isAccessible = true }.setLong(null, -10_000)
    // Zero, so the first click of a test is not taken as a repeat of a click from an earlier test.
    lastClickTime = 0
    // Clears the stored preferences, such as agree_privacy_agreement, as on a first install.
    SPStaticUtils.clear()
    // ARouter starts routes from the application it was first initialised with
    Class.forName(ARouter::class.java.`package`!!.name + "._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
}
