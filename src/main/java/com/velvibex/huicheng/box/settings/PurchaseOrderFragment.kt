package com.velvibex.huicheng.box.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.viewmodel.PurchaseOrderViewModel
import com.velvibex.huicheng.box.adapter.OrderAdapter
import com.velvibex.huicheng.box.databinding.FragmentPurchaseOrderBinding

/** The user's orders as cards; a failed load shows the view model's message. */
class PurchaseOrderFragment : BaseFragment<FragmentPurchaseOrderBinding>() {

    private val purchaseOrderViewModel by viewModels<PurchaseOrderViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = OrderAdapter(purchaseOrderViewModel)
        binding.orderListview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.orderListview.adapter = adapter
        purchaseOrderViewModel.orderList.observe(viewLifecycleOwner) { resp ->
            // null: not loaded yet; a failure carries only msg and no list
            if (resp == null) return@observe
            val list = resp.list
            if (list == null) ToastUtils.showDefault(resp.msg) else adapter.setList(list)
        }
        purchaseOrderViewModel.start()
    }
}
