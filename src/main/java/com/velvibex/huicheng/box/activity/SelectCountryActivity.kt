package com.velvibex.huicheng.box.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.settings.SelectCountryFragment

@Route(path = "/page/select_country")
class SelectCountryActivity : GeneralActivity() {
    private val fragment = SelectCountryFragment()

    /**
     * Each call builds a new array, but always around the single fragment held in the field.
     */
    override fun fragments() = arrayOf(Triple<String, Fragment, Int>(getString(R.string.select_country_title), fragment, 0))
}
