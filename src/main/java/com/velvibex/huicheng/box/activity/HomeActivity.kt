/*
 * Registers /page/home with ARouter, with a single AboutFragment under a fixed title.
 */
package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.settings.AboutFragment

@Route(path = "/page/home")
class HomeActivity : GeneralActivity() {
    /**
     * The list is lazy, so the fragment is created on the first fragments() call and then reused.
     */
    private val fragments by lazy { arrayOf(Triple<String, Fragment, Int>("关于", AboutFragment(), 0)) }

    override fun fragments() = fragments
}
