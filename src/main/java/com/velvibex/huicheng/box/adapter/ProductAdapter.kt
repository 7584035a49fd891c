/*
 * Lists the products of the current VIP purchase config as focusable cards, with
 * BaseItemFocusAdapter deciding each card's status and this class drawing it. The list is a
 * mutable copy of the config's products, or null when there is no config or no product list. The
 * selected product index is stored in the view model's selectProductPos, and a CLICKED card
 * submits payment there.
 */
package com.velvibex.huicheng.box.adapter

import android.view.View
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.viewmodel.VipPurchaseViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.util.animateFocus
import com.velvibex.huicheng.box.databinding.PurchaseProductListItemBinding
import com.velvibex.huicheng.box.widget.BaseItemFocusAdapter
import com.velvibex.huicheng.box.widget.BaseItemFocusAdapter.ItemStatus

class ProductAdapter(private val vipPurchaseViewModel: VipPurchaseViewModel): BaseItemFocusAdapter<InitConfigResp.VipPurchase.Product, PurchaseProductListItemBinding>(vipPurchaseViewModel.getVipPurchase()?.product?.toMutableList()) {

    override var selectedPosition: Int
        get() = vipPurchaseViewModel.selectProductPos
        set(value) {
            vipPurchaseViewModel.selectProductPos = value
        }

    override fun convertItemViewStatusChange(status: ItemStatus, holder: BindingViewHolder<PurchaseProductListItemBinding>, item: InitConfigResp.VipPurchase.Product) {
        LogUtils.logDebug("pos=" + holder.adapterPosition + ", status=" + status)

        holder.binding.name.text = item.name
        // The price is shown as given, with no rounding, so 30 becomes ￥30.
        holder.binding.price.text = "￥" + item.price

        // Same states as the pay type cards: focus scales to 1.1, selection shows the arrow with
        // the selected background, and normal hides the arrow.
        when (status) {
            ItemStatus.NORMAL -> {
                holder.binding.focusItem.animateFocus(false)
                holder.binding.arrow.visibility = View.INVISIBLE
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg)
            }
            ItemStatus.FOCUSED -> {
                holder.binding.focusItem.animateFocus(true, 1.1f)
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg_focused)
            }
            ItemStatus.SELECTED -> {
                holder.binding.focusItem.animateFocus(false)
                holder.binding.focusItem.setBackgroundResource(R.drawable.node_list_bg_selected)
                holder.binding.arrow.visibility = View.VISIBLE
            }
            ItemStatus.CLICKED -> {
                holder.binding.arrow.visibility = View.VISIBLE
                vipPurchaseViewModel.submitPayment()
            }
        }
    }
}
