package com.velvibex.baselibrary.ui.binding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * The receiver's generic type decides which binding gets inflated.
 */
fun <VH : ViewBinding> Any.newBindingViewHolderWithGeneric(parent: ViewGroup): BindingViewHolder<VH> {
    return BindingViewHolder.create(this, parent)
}
