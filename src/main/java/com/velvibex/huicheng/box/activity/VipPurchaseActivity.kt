package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.settings.VipPurchaseFragment

@Route(path = "/page/vip_purchase")
class VipPurchaseActivity : GeneralActivity() {
    /**
     * Lazy because getString needs the activity's resources; later calls get the same array and
     * fragment.
     */
    private val fragments by lazy {
        arrayOf<Triple<String, Fragment, Int>>(Triple(getString(R.string.open_vip), VipPurchaseFragment(), 0))
    }

    override fun fragments() = fragments
}
