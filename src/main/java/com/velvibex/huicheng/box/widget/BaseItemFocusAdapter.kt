/*
 * Tracks one selected row in a RecyclerView adapter and reports each row's look (clicked, focused,
 * selected or normal) to the subclass through convertItemViewStatusChange. convert tags each item
 * view with its holder and its data. The focus and click handlers use these tags to walk every
 * attached child of recyclerView and repaint it. selectedPosition is shared by binding and both
 * handlers, and it decides which row counts as selected.
 */
package com.velvibex.huicheng.box.widget

import android.view.View
import androidx.viewbinding.ViewBinding
import com.velvibex.baselibrary.ui.binding.BindingAdapter
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.huicheng.box.R

/**
 * [BaseItemFocusAdapter]
 * RecyclerView 中每一个 item 的焦点管理
 */
abstract class BaseItemFocusAdapter<T, VB : ViewBinding>(data: MutableList<T>? = null) : BindingAdapter<T, VB>(data) {
    //记录当前索引
    open var selectedPosition = 0

    /**
     * Runs on every bind, including rebinds of recycled views. Each bind replaces the tags and
     * listeners, and the final branch resets the view to SELECTED or NORMAL according to
     * selectedPosition.
     */
    override fun convert(holder: BindingViewHolder<VB>, item: T) {
        holder.itemView.run {
            //绑定 holder 和 data
            setTag(R.id.focus_item_holder, holder)
            // The loops below read both tags from every child of recyclerView and cast the holder,
            // so each child is expected to carry them.
            setTag(R.id.focus_item_data, item)

            //item 获取焦点状态改变监听
            onFocusChangeListener = View.OnFocusChangeListener { currentFocusView, hasFocus ->
                if (hasFocus) {
                    // Repaints every child of recyclerView: the focused view becomes FOCUSED, the one at
                    // selectedPosition SELECTED, the rest NORMAL.
                    recyclerView.run {
                        for (index in 0 until childCount) {
                            val itemView = getChildAt(index)
                            val itemViewHolder = itemView.getTag(R.id.focus_item_holder) as BindingViewHolder<VB>
                            val itemData = itemView.getTag(R.id.focus_item_data)
                            // adapterPosition is read when the event happens, so the check follows
                            // any inserts or moves made after binding.
                            val isSelected = selectedPosition == itemViewHolder.adapterPosition
                            when {
                                itemView == currentFocusView -> {
                                    convertItemViewStatusChange(ItemStatus.FOCUSED, itemViewHolder, itemData as T)
                                }
                                isSelected -> {
                                    convertItemViewStatusChange(ItemStatus.SELECTED, itemViewHolder, itemData as T)
                                }
                                else -> {
                                    convertItemViewStatusChange(ItemStatus.NORMAL, itemViewHolder, itemData as T)
                                }
                            }
                        }
                    }
                } else {
                    // On focus loss only this item is repainted. If focus moves to another item of
                    // this adapter, that item's own listener repaints the rest.
                    if (selectedPosition == holder.adapterPosition) {
                        convertItemViewStatusChange(ItemStatus.SELECTED, holder, item)
                    } else {
                        convertItemViewStatusChange(ItemStatus.NORMAL, holder, item)
                    }
                }
            }
            //item 点击事件监听
            setOnFastClickListener {
                // Example: tapping the third row sets selectedPosition to 2. The loop then marks
                // that row CLICKED and every other attached row NORMAL, and later focus changes
                // show row 2 as SELECTED.
                selectedPosition = holder.adapterPosition
                recyclerView.run {
                    for (index in 0 until childCount) {
                        val itemView = getChildAt(index)
                        val itemViewHolder = itemView.getTag(R.id.focus_item_holder) as BindingViewHolder<VB>
                        val itemData = itemView.getTag(R.id.focus_item_data)

                        if (selectedPosition == itemViewHolder.adapterPosition) {
                            convertItemViewStatusChange(ItemStatus.CLICKED, itemViewHolder, itemData as T)
                        } else {
                            convertItemViewStatusChange(ItemStatus.NORMAL, itemViewHolder, itemData as T)
                        }
                    }
                }
            }

            if (selectedPosition == holder.adapterPosition) {
                convertItemViewStatusChange(ItemStatus.SELECTED, holder, item)
            } else {
                convertItemViewStatusChange(ItemStatus.NORMAL, holder, item)
            }

        }
    }

    /**
     * Implementations apply the look for status to holder's views. The method runs for every
     * attached child on each focus gain and click, so an item may receive the same status several
     * times in a row.
     */
    abstract fun convertItemViewStatusChange(status: ItemStatus, holder: BindingViewHolder<VB>, item: T)

    /**
     * CLICKED is sent only from the click handler. SELECTED marks the row at selectedPosition when
     * it is neither focused nor just clicked.
     */
    enum class ItemStatus {
        CLICKED,
        FOCUSED,
        SELECTED,
        NORMAL
    }

}
