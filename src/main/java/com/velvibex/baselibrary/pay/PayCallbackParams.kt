package com.velvibex.baselibrary.pay

/** The outcome of a payment: code 0 is paid; [transactionId] is what the payment service returned for it. */
class PayCallbackParams(val code: Int?, val message: String?) {
    /**
     * Null until the payment service supplies one.
     */
    var transactionId: String? = null

    override fun toString() = "PayCallbackParams(code=$code, message=$message, transactionId=$transactionId)"
}
