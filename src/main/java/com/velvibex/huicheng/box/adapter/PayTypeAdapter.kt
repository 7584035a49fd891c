/*
 * Lists the filtered payment methods from VipPurchaseViewModel as focusable cards.
 * BaseItemFocusAdapter tracks focus and selection, and this class only draws each status. The
 * selected index lives in the view model, so the adapter and the purchase flow read one shared
 * value. A CLICKED status starts payment through the view model.
 */
package com.velvibex.huicheng.box.adapter

import android.view.View
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.util.loadUrl
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.viewmodel.VipPurchaseViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.util.animateFocus
import com.velvibex.huicheng.box.databinding.PurchasePayTypeListItemBinding
import com.velvibex.huicheng.box.widget.BaseItemFocusAdapter
import com.velvibex.huicheng.box.widget.BaseItemFocusAdapter.ItemStatus

class PayTypeAdapter(private val vipPurchaseViewModel: VipPurchaseViewModel): BaseItemFocusAdapter<InitConfigResp.VipPurchase.PayType, PurchasePayTypeListItemBinding>(vipPurchaseViewModel.filterPayType) {

    /**
     * Reads and writes go straight to selectPayTypePos, and the adapter keeps no copy of its own.
     */
    override var selectedPosition: Int
        get() = vipPurchaseViewModel.selectPayTypePos
        set(value) {
            vipPurchaseViewModel.selectPayTypePos = value
        }

    override fun convertItemViewStatusChange(status: ItemStatus, holder: BindingViewHolder<PurchasePayTypeListItemBinding>, item: InitConfigResp.VipPurchase.PayType) {
        LogUtils.logDebug("pos=" + holder.adapterPosition + ", status=" + status)

        // Name and icon are bound again on every status change, whatever the status.
        holder.binding.payName.text = item.name
        holder.binding.payIcon.loadUrl(item.url)

        when (status) {
            ItemStatus.NORMAL -> {
                holder.binding.focusItem.animateFocus(false)
                holder.binding.arrow.visibility = View.INVISIBLE
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg)
            }
            // Focus scales the card to 1.1 and leaves the arrow as the previous status left it.
            ItemStatus.FOCUSED -> {
                holder.binding.focusItem.animateFocus(true, 1.1f)
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg_focused)
            }
            ItemStatus.SELECTED -> {
                holder.binding.focusItem.animateFocus(false)
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg_selected)
                holder.binding.arrow.visibility = View.VISIBLE
            }
            // A click only shows the arrow and submits, while scale and background stay as they
            // were.
            ItemStatus.CLICKED -> {
                holder.binding.arrow.visibility = View.VISIBLE
                vipPurchaseViewModel.submitPayment()
            }
        }
    }
}
