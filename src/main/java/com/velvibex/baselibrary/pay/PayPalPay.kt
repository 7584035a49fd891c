package com.velvibex.baselibrary.pay

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.braintreepayments.api.a
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.braintreepayments.api.i_2
import com.braintreepayments.api.t.b_2
import com.braintreepayments.api.t.c_2
import com.braintreepayments.api.t.l
import com.braintreepayments.api.u.c0
import com.braintreepayments.api.u.z
import com.velvibex.baselibrary.data.model.web.AppPayArguments
import com.velvibex.baselibrary.util.LogUtils
import e.i.a.a.b.a.d_2

/**
 * PayPal results are reported as a nonce, so the order must still be checked by the caller before
 * it counts as paid.
 */
class PayPalPay : IPayment {
    override fun isNeedVerifyOrder(): Boolean {
        return true
    }

    override fun pay(context: Context, params: AppPayArguments, callback: (PayCallbackParams) -> Unit) {
        LogUtils.logDebugObject(params)
        LogUtils.logDebug("isWalletAppInstalled=${d_2.e(context)}")
        d_2.a(context.applicationContext, true)
        try {
            // The cast throws ClassCastException for any Context that is not an AppCompatActivity,
            // and that exception is not caught below.
            val braintree = a.a(context as AppCompatActivity, params.authorization)
            braintree.a(l { cardNonce: c0? ->
                LogUtils.logInfo("nonce=${cardNonce?.b()}, description=${cardNonce?.a()}, typeLabel=${cardNonce?.c()}")
                PayCallbackParams(0, "success").also {
                    it.nonce = cardNonce?.b()
                }.let(callback)
            })
            // Cancellation and errors both report code -1; only the message tells them apart.
            braintree.a(b_2 {
                LogUtils.logWarnObject(it)
                callback(PayCallbackParams(-1, "cancel"))
            })
            braintree.a(c_2 {
                LogUtils.logWarnObject(it)
                callback(PayCallbackParams(-1, it?.message))
            })

            // The amount is passed through as given, and the currency is always USD with a "sale"
            // intent.
            val request = z(params.amount)
            request.a("USD")
            request.b("sale")
            i_2.b(braintree, request)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
            callback(PayCallbackParams(-1, e.message))
        }
    }
}
