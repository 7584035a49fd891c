/*
 * Registers this activity with ARouter at /page/developer and supplies a single triple: a title
 * from resources, a DeveloperFragment and 0.
 */
package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.settings.DeveloperFragment

@Route(path = "/page/developer")
class DeveloperActivity : GeneralActivity() {
    /**
     * The list is lazy because getString needs the activity's context, which is not ready when
     * fields are initialised.
     */
    private val fragments by lazy {
        arrayOf<Triple<String, Fragment, Int>>(Triple(getString(R.string.dev_title), DeveloperFragment(), 0))
    }

    override fun fragments() = fragments
}
