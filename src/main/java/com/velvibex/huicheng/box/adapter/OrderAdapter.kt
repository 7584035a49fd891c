/*
 * Binds purchase orders into fixed-width cards whose contents depend on whether status equals 1,
 * which is treated as paid. Paid orders show the pay time, a payment label and icon from
 * resolvePayType, and a visible status mark. Any other status shows the creation time, a pending
 * label, no icon and a hidden mark.
 */
package com.velvibex.huicheng.box.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.ui.binding.BindingAdapter
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.viewmodel.PurchaseOrderViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.PurchaseOrderListItemBinding
import java.math.RoundingMode

class OrderAdapter(purchaseOrderViewModel: PurchaseOrderViewModel): BindingAdapter<OrderListResp.Order, PurchaseOrderListItemBinding>() {

    override fun convert(holder: BindingViewHolder<PurchaseOrderListItemBinding>, item: OrderListResp.Order) {
        // Same width rule as the notice cards: half of the screen width after 200 dp is
        // subtracted.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(200f)) / 2
        holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            this.topMargin = SizeUtils.dp2px(3f)
            this.bottomMargin = SizeUtils.dp2px(3f)
            this.leftMargin = SizeUtils.dp2px(10f)
            this.rightMargin = SizeUtils.dp2px(10f)
        }
        // The amount is rounded half-up to two decimals, so 9.9 shows as ￥9.90 and 12.345 as
        // ￥12.35.
        holder.binding.price.text = "￥" + item.payMoney?.toFloat()?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)

        // The view named payTime1 carries the order id, while payTime2 carries a time.
        holder.binding.payTime1.text = item.orderId
        holder.binding.payTime2.text = if (item.status == "1") item.payTime else item.cTime

        // A null payType resolves as an empty code: no label and no icon when paid.
        item.payType.orEmpty().let {
            val pair = resolvePayType(it)
            if (item.status == "1") {
                holder.binding.payType.text = pair.first
                holder.binding.payType.setCompoundDrawablesWithIntrinsicBounds(0, pair.second, 0, 0)
            } else {
                holder.binding.payType.text = "待支付"
                holder.binding.payType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        // INVISIBLE rather than GONE keeps the mark's space, so unpaid rows keep the same layout
        // as paid ones.
        holder.binding.payStatus.visibility = if (item.status == "1") View.VISIBLE else View.INVISIBLE
    }

    /**
     * Maps a payment code to a label and an icon resource, and several codes share one pair: 13
     * gives the same pair as 3 and 5. An unknown code such as 99 comes back as its own text with
     * icon 0, which the drawable call treats as no drawable.
     */
    private fun resolvePayType(type: String): Pair<String, Int> {
        return when (type) {
            "1", "2", "6", "12" -> Pair("支付宝", R.mipmap.pay_icon_alipay)
            "3", "5", "13" -> Pair("微信支付", R.mipmap.pay_icon_wechat)
            "4" -> Pair("苹果支付", R.mipmap.pay_icon_apple)
            "7" -> Pair("谷歌支付", R.mipmap.pay_icon_google)
            "8", "10" -> Pair("PayPal", R.mipmap.pay_icon_paypal)
            "9", "11" -> Pair("AlipayHK", R.mipmap.pay_icon_alipay_hk)
            "16" -> Pair("扫码支付(当贝)", R.mipmap.pay_icon_other)
            else -> Pair(type, 0)
        }
    }

}
