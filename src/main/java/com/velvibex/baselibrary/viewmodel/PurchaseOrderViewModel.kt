/*
 * Loads the purchase order list once per start call and publishes it through orderList. Success
 * posts the repository's response. Failure posts a new OrderListResp carrying only the exception
 * message, so observers get a value in both cases.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.safeSetValue

class PurchaseOrderViewModel(app: Application) : AndroidViewModel(app) {

    private val userRepository = UserRepository.instance

    // 购买订单列表获取结果
    private val _orderList = MutableLiveData<OrderListResp>().apply {
        // Observers see null until the first request finishes.
        value = null
    }
    val orderList: LiveData<OrderListResp> = _orderList


    fun start() {
        userRepository.getOrderList(object : UserHttpCallback<OrderListResp> {
            override fun onResponse(resp: OrderListResp) {
                LogUtils.logInfoObject(resp)
                safeSetValue(_orderList, resp)
            }

            override fun onFailure(e: Throwable) {
                LogUtils.logWarnObject(e)
                // The message is null if the exception has none.
                safeSetValue(_orderList, OrderListResp().apply {
                    msg = e.message
                })
            }
        })
    }
}
