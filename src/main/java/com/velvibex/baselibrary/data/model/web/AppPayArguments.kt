package com.velvibex.baselibrary.data.model.web

/** A payment the web page asks for (`hcAppPay`). */
class AppPayArguments {
    /** 7 AliPay, 10 PayPal, 12 card, 13 WeChat. */
    var payType: Int = 0
    var productId: String? = null
    /**
     * A string that defaults to empty, never null, e.g. "9.90".
     */
    var money: String = ""
    var scanCode: String? = null
    var orderId: String? = null
    /** The payment service's order data, e.g. WeChat's prepay JSON. */
    var extInfo: String? = null
    /** The payment service's client authorization, e.g. Braintree's. */
    var token: String? = null
    var description: String? = null

    /**
     * extInfo, token and description are left out of the string form.
     */
    override fun toString() =
        "AppPayArguments(payType=$payType, productId=$productId, money=$money, scanCode=$scanCode, orderId=$orderId)"
}
