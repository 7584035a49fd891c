package com.velvibex.baselibrary.pay

import android.content.Context
import billing.BillingService
import com.velvibex.baselibrary.data.model.web.AppPayArguments

/** Pays through the AliPay billing service; the backend learns of the payment itself, so the order status is polled. */
class AliPay : IPayment {
    override fun isNeedVerifyOrder() = false

    override fun pay(context: Context, params: AppPayArguments, callback: (PayCallbackParams) -> Unit) {
        // Code 0 when paid, -1 otherwise; the transaction id comes along either way.
        BillingService.ALIPAY.pay(params.extInfo, params.money) { paid, transactionId, message ->
            callback(PayCallbackParams(if (paid) 0 else -1, message).also { it.transactionId = transactionId })
        }
    }
}
