/*
 * Sends a WeChat payment request built from the order JSON in params.extInfo, and later turns the
 * BaseResp into a PayCallbackParams. pay stores its handler in the shared resultCallback, so only
 * the most recent payment's callback receives a response.
 */
package com.velvibex.baselibrary.pay

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.velvibex.baselibrary.ThirdLibRegister
import com.velvibex.baselibrary.data.model.web.AppPayArguments
import org.json.JSONObject

class WechatPay : IPayment {
    override fun isNeedVerifyOrder(): Boolean {
        return false
    }

    override fun pay(context: Context, params: AppPayArguments, callback: (PayCallbackParams) -> Unit) {
        // If extInfo is null, nothing is sent and callback is never called.
        params.extInfo?.let { payInfo ->
            val iwxapi = ThirdLibRegister.instance.wxApi
            // A null wxApi counts as not installed and takes the install-prompt failure branch.
            if (iwxapi?.isWXAppInstalled == true) {
                ThirdLibRegister.instance.wxApi?.let {
                    with(PayReq()) {
                        // Malformed JSON throws a JSONException out of pay; keys read through
                        // optString do not throw when they are absent.
                        val orderJson = JSONObject(payInfo)
                        appId = "YOUR_WECHAT_APP_ID"
                        partnerId = orderJson.optString("partnerId")
                        prepayId = orderJson.optString("prepayId")
                        packageValue = orderJson.optString("package")
                        nonceStr = orderJson.optString("nonceStr")
                        timeStamp = orderJson.optString("timeStamp")
                        sign = orderJson.optString("sign")
                        it.sendReq(this)
                    }
                }

                resultCallback = {
                    if (it?.errCode == BaseResp.ErrCode.ERR_OK) {
                        PayCallbackParams(code = 0, message = "").let(callback)
                    } else {
                        PayCallbackParams(code = -1, message = it?.errStr).let(callback)
                    }
                }
            } else {
                PayCallbackParams(code = -1, message = "请先安装微信").let(callback)
            }
        }
    }
}
