package com.velvibex.baselibrary.pay

import android.content.Context
import com.velvibex.baselibrary.data.model.web.AppPayArguments

/** One way to pay; [pay] reports its outcome through the callback. */
interface IPayment {
    /** True when the backend must verify the order before the payment counts. */
    fun isNeedVerifyOrder(): Boolean

    fun pay(context: Context, params: AppPayArguments, callback: (PayCallbackParams) -> Unit)
}
