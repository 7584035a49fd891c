/*
 * Holds a typed binding and hands its root to BaseViewHolder. create inflates it against the
 * parent without attaching.
 */
package com.velvibex.baselibrary.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BindingViewHolder<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root) {

    companion object {
        fun <VB : ViewBinding> create(any: Any, parent: ViewGroup): BindingViewHolder<VB> {
            val layoutInflater = LayoutInflater.from(parent.context)
            return BindingViewHolder(any.inflateBinding(layoutInflater, parent, false))
        }
    }
}

/**
 * The receiver is the object on which inflateBinding runs; create inflates and wraps the result.
 */
fun <VH : ViewBinding> Any.newBindingViewHolderWithGeneric(parent: ViewGroup): BindingViewHolder<VH> {
    return BindingViewHolder.create(this, parent)
}
