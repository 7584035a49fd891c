package com.velvibex.baselibrary.ui.binding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import e.e.a.a.a.c_2
import e.e.a.a.a.e.b_2

/**
 * Multi-item variant; layout id 0 because views come from the VB binding, not a layout resource.
 */
abstract class BindingMultiItemAdapter<T : b_2, VB : ViewBinding>(data: MutableList<T>? = null) :
    c_2<T, BindingViewHolder<VB>>(0, data) {

    /**
     * All view types share one binding type VB.
     */
    override fun d(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return newBindingViewHolderWithGeneric(parent)
    }

}
