package com.velvibex.baselibrary

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Registers the app with third-party SDKs at start and holds their handles. */
class ThirdLibRegister private constructor() {
    /**
     * Stays null until register runs.
     */
    var wxApi: IWXAPI? = null

    fun register(context: Context) {
        // Each call replaces the handle with a new one, registered under the same app id.
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true).also { it.registerApp(WX_APP_ID) }
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        val instance = ThirdLibRegister()
    }
}
