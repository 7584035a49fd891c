package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.settings.PurchaseOrderFragment

@Route(path = "/page/purchase_order")
class PurchaseOrderActivity : GeneralActivity() {
    private val fragment = PurchaseOrderFragment()

    /**
     * Each call builds a new array, but always around the single fragment held in the field.
     */
    override fun fragments() = arrayOf(Triple<String, Fragment, Int>(getString(R.string.purchase_order_title), fragment, 0))
}
