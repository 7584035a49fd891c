package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.settings.VipPurchaseFragment

@Route(path = "/page/vip_purchase")
class VipPurchaseActivity : GeneralActivity() {
    private val fragments = arrayOf<Triple<String, Fragment, Int>>(Triple("", VipPurchaseFragment(), 0))

    override fun fragments() = fragments
}
