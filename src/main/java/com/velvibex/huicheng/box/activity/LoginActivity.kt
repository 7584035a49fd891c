package com.velvibex.huicheng.box.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.settings.MobileLoginFragment

/** Phone login. The country picker is started on this activity, so its result is handed on to the fragment. */
@Route(path = "/page/login")
open class LoginActivity : GeneralActivity() {
    /**
     * Kept in a field, so the forwarded result reaches the fragment actually shown.
     */
    private val fragment = MobileLoginFragment()

    /**
     * Each call builds a new array, but always around the single fragment held in the field.
     */
    override fun fragments() = arrayOf(Triple<String, Fragment, Int>(getString(R.string.login), fragment, 0))

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's result comes back to this activity, not to the fragment, so it is handed on
        // here.
        fragment.onActivityResult(requestCode, resultCode, data)
    }
}

/** Binding a phone number (from the web bridge): the same phone screen. */
@Route(path = "/page/bind_phone")
class BindPhoneActivity : LoginActivity()
