package com.velvibex.baselibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvibex.baselibrary.data.model.http.AddOrderResp
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.PollingHandler

/**
 * The VIP purchase page: products and pay types from the init config; an order for the selected
 * pair gives a QR code to scan, and the order's status is polled until it is paid or closed.
 */
class VipPurchaseViewModel : ViewModel() {
    private val _qrCodeUrl = MutableLiveData<QrCode?>()
    val qrCodeUrl: LiveData<QrCode?> = _qrCodeUrl

    private val _payResult = MutableLiveData<Boolean>()
    val payResult: LiveData<Boolean> = _payResult

    var selectProductPos = 0
    var selectPayTypePos = 0

    /** On the Dangbei channel only its own scan pay (code "16"), elsewhere every other pay type. */
    val filterPayType: MutableList<InitConfigResp.VipPurchase.PayType>? = getVipPurchase()?.payType
        ?.filter { (it.type == "16") == AppChannel.isDangbeiChannel() }?.toMutableList()

    private var polling: PollingHandler? = null

    fun getVipPurchase(): InitConfigResp.VipPurchase? = InitRepository.getConfig()?.vipPurchase

    fun getDisplayName(): String = UserRepository.loginResp?.displayName ?: ""

    /** Shows the QR code of the preselected product and pay type. */
    fun start() = submitPayment()

    fun submitPayment() {
        // A selected position out of range, or no config, makes this a no-op.
        val payType = filterPayType?.getOrNull(selectPayTypePos) ?: return
        val product = getVipPurchase()?.product?.getOrNull(selectProductPos) ?: return
        // The previous order's polling stops before a new order is placed, so at most one order is
        // polled.
        polling?.stop()
        UserRepository.addOrder(payType.type ?: "", product.id ?: "", product.price ?: "", "",
            object : HttpCallback<AddOrderResp> {
                override fun onResponse(resp: AddOrderResp) {
                    val url = resp.qrCodeUrl
                    if (resp.code != 200 || url.isNullOrEmpty()) {
                        // A non-200 code or an empty URL becomes the 3 state, carrying the server
                        // message.
                        _qrCodeUrl.value = QrCode(3, errMsg = resp.msg ?: "")
                        return
                    }
                    // A QR image is loaded as it is; any other text is what the QR code holds.
                    _qrCodeUrl.value = QrCode(2, url, needCreateQrBitmapLocal = !url.substringBefore('?').endsWith(".png"))
                    pollOrderStatus(resp.scanCode ?: "")
                }

                override fun onFailure(e: Throwable) {
                    _qrCodeUrl.value = QrCode(3, errMsg = e.message ?: "")
                }
            })
    }

    private fun pollOrderStatus(scanCode: String) {
        // The first check comes 3 s after the order, then one every 3 s, at most 200 times: about
        // 10 minutes.
        polling = PollingHandler.create(initialDelay = POLL_PERIOD, period = POLL_PERIOD, numOfTimes = POLL_TIMES) {
            UserRepository.getOrderStatus(scanCode) { result ->
                when (result.code) {
                    0 -> {
                        polling?.stop()
                        _payResult.value = true
                    }
                    3 -> {
                        polling?.stop()
                        _qrCodeUrl.value = QrCode(3, errMsg = result.message ?: "")
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Polling stops with the ViewModel, so no result arrives for a page that is gone.
        polling?.stop()
    }

    companion object {
        private const val POLL_PERIOD = 3000L
        private const val POLL_TIMES = 200
    }
}
