/*
 * Retrofit turns addOrder into one POST to order/addorder against its base URL; nothing is sent
 * until the returned Call is executed or enqueued.
 */
package com.velvibex.baselibrary.net.http

import com.velvibex.baselibrary.data.model.http.AddOrderResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The order API: form fields in, JSON mapped by Gson out. */
interface UserServiceApi {
    /**
     * Needed because Field parameters are used: each becomes an encoded name=value pair in the
     * request body.
     */
    @FormUrlEncoded
    @POST("order/addorder")
    fun addOrder(
        @Field("username") username: String,
        @Field("paytype") paytype: String,
        @Field("gameproductid") gameProductId: String,
        @Field("payamount") payAmount: String,
        @Field("scancode") scancode: String
    ): Call<AddOrderResp>
}
