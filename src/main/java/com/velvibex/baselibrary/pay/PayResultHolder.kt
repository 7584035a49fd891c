/*
 * Single shared slot where WechatPay stores its handler for a WeChat BaseResp.
 */
package com.velvibex.baselibrary.pay

import com.tencent.mm.opensdk.modelbase.BaseResp

var resultCallback: ((BaseResp?) -> Unit)? = null
