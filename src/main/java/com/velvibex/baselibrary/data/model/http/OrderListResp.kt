/*
 * The order-list reply: the common envelope plus its orders, each field kept as a raw string.
 */
package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** Reply of order/getuserorderlist. */
class OrderListResp : HttpResponse<Any>() {
    /**
     * Null when the reply has no list, so check it before iterating.
     */
    var list: List<Order>? = null

    class Order {
        var payMoney: String? = null
        var orderId: String? = null
        var status: String? = null
        var payTime: String? = null
        var cTime: String? = null
        var payType: String? = null
    }
}
