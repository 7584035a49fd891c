package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** Reply of order/getorderstatus. Status "1" paid, "2" pending, "3" closed. */
class GetOrderStatusResp : HttpResponse<Any>() {
    /**
     * Null when the reply has no list; status is a string, so compare with "1", not 1.
     */
    var list: List<OrderStatus>? = null

    class OrderStatus {
        var status: String? = null
    }
}
