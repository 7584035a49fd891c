/*
 * Section adapter using binding-backed holders; viewType is ignored, so headers and items alike
 * get a VB holder.
 */
package com.velvibex.baselibrary.ui.binding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity

abstract class BindingMultiItemAdapter<T : SectionEntity, VB : ViewBinding>(data: MutableList<T>? = null) :
    BaseSectionQuickAdapter<T, BindingViewHolder<VB>>(0, data) {

    /**
     * Every view type, header or item, gets the same VB binding type.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return newBindingViewHolderWithGeneric(parent)
    }

}
