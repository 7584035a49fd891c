package com.velvibex.baselibrary.service

import android.content.Intent
import android.os.IBinder

/**
 * The VPN service: [ServiceMessenger.Main] binds it for status and data sync, and starts it with
 * "vpn_connect" (the proxy in the extras) or "vpn_disconnect".
 */
class Tp2cnService : LifecycleVpnService() {

    private val messenger = ServiceMessenger.Service()

    override fun onBind(intent: Intent): IBinder? {
        val vpnBinder = super.onBind(intent)
        // The VPN system binds with its own action; every other bind is the app's messenger.
        return if (intent.action == SERVICE_INTERFACE) vpnBinder else messenger.binder
    }
}
