/*
 * Base for the settings fragments built on view bindings, with loading shortcuts that forward to
 * the host activity.
 */
package com.velvibex.huicheng.box.settings

import androidx.viewbinding.ViewBinding
import com.velvibex.baselibrary.ui.binding.BindingFragment
import com.velvibex.huicheng.box.activity.BaseActivity

abstract class BaseFragment<VB : ViewBinding> : BindingFragment<VB>() {

    /**
     * The safe cast makes this do nothing when detached or hosted by another activity type.
     */
    fun showProgress() {
        (activity as? BaseActivity<*>)?.showLoading()
    }

    fun hideProgress() {
        (activity as? BaseActivity<*>)?.hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBindingDestroyed() {}
}
