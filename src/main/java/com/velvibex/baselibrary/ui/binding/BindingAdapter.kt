/*
 * Quick adapter whose rows are built from view bindings instead of a layout id; the 0 passed to
 * the base is never used for inflation here.
 */
package com.velvibex.baselibrary.ui.binding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BindingAdapter<T, VB : ViewBinding>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BindingViewHolder<VB>>(0, data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return newBindingViewHolderWithGeneric(parent)
    }

}
