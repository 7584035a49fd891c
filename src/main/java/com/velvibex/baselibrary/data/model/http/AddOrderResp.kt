package com.velvibex.baselibrary.data.model.http

/** Reply of addOrder, mapped by Retrofit directly: code 200 = created, with the order's scan code and QR URL. */
class AddOrderResp {
    /**
     * Stays 0 when the reply has no code, which is never the created value 200.
     */
    var code: Int = 0
    var msg: String? = null
    var scanCode: String? = null
    var qrCodeUrl: String? = null

    override fun toString(): String = "AddOrderResp(code=$code, msg=$msg, scanCode=$scanCode, qrCodeUrl=$qrCodeUrl)"
}
