/*
 * Runs a one-time PayPal sale through Braintree and reports the result through the callback given
 * to pay. pay attaches a BraintreeFragment to the calling activity using the order token. It
 * registers nonce, cancel and error listeners, then starts the request. Whichever listener fires
 * maps its event to a PayCallbackParams, with code 0 for success and -1 otherwise.
 */
package com.velvibex.baselibrary.pay

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.PayPal
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.PayPalRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import com.paypal.android.sdk.onetouch.core.PayPalOneTouchCore
import com.velvibex.baselibrary.data.model.web.AppPayArguments
import com.velvibex.baselibrary.util.LogUtils

class PayPalPay : IPayment {
    override fun isNeedVerifyOrder(): Boolean {
        return true
    }

    override fun pay(context: Context, params: AppPayArguments, callback: (PayCallbackParams) -> Unit) {
        LogUtils.logDebugObject(params)
        LogUtils.logDebug("isWalletAppInstalled=${PayPalOneTouchCore.isWalletAppInstalled(context)}")
        PayPalOneTouchCore.useHardcodedConfig(context.applicationContext, true)
        try {
            // context must be an AppCompatActivity, because any other Context fails this cast with
            // a ClassCastException that the catch below does not handle; a token that Braintree
            // rejects throws InvalidArgumentException instead.
            val braintree = BraintreeFragment.newInstance(context as AppCompatActivity, params.token)
            braintree.addListener(PaymentMethodNonceCreatedListener { cardNonce: PaymentMethodNonce? ->
                LogUtils.logInfo("nonce=${cardNonce?.nonce}, description=${cardNonce?.description}, typeLabel=${cardNonce?.typeLabel}")
                // On success the nonce is passed back as transactionId, which stays null if the
                // listener receives a null nonce.
                PayCallbackParams(0, "success").also {
                    it.transactionId = cardNonce?.nonce
                }.let(callback)
            })
            braintree.addListener(BraintreeCancelListener {
                LogUtils.logWarnObject(it)
                callback(PayCallbackParams(-1, "cancel"))
            })
            braintree.addListener(BraintreeErrorListener {
                LogUtils.logWarnObject(it)
                callback(PayCallbackParams(-1, it?.message))
            })

            val request = PayPalRequest(params.money)
            request.currencyCode("USD")
            request.intent("sale")
            // The listeners are added before this call starts the flow, so a result that arrives
            // later reaches the callback.
            PayPal.requestOneTimePayment(braintree, request)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
            callback(PayCallbackParams(-1, e.message))
        }
    }
}
