/*
 * Gates push setup and account binding behind a mobile-platform check, so on any other channel
 * both calls do nothing and AliPush is never reached.
 */
package com.velvibex.baselibrary.push

import android.content.Context
import com.velvibex.baselibrary.push.ali.AliPush
import com.velvibex.baselibrary.util.AppChannel

object PushHelper {

    fun initPush(appContext: Context) {
        if (AppChannel.isMobilePlatform()) {
            AliPush.initCloudChannel(appContext)
        }
    }

    fun bindAccount(username: String) {
        if (AppChannel.isMobilePlatform()) {
            AliPush.bindAccount(username)
        }
    }

}
