/*
 * Runs the VPN. connect picks a VpnStrategy from the synced main data, builds the tun interface
 * and, on its own thread, hands the tun descriptor to the native tun2socks loop, which uses the
 * SOCKS and udpgw addresses from the start intent. Each step reports a status to bound clients
 * through the messenger. disconnect stops that loop, waits for its thread, then releases the
 * strategy and the tun and stops the service. engine, strategy and tun are the state these two
 * paths share.
 */
package com.velvibex.baselibrary.service

import android.content.Intent
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.velvibex.baselibrary.jni.Tun2SocksJni
import com.velvibex.baselibrary.util.ForegroundNotifier
import com.velvibex.baselibrary.util.LogUtils
import kotlin.concurrent.thread

/**
 * The VPN service: [ServiceMessenger.Main] binds it for status and data sync, and starts it with
 * "vpn_connect" (the proxy in the extras) or "vpn_disconnect".
 */
class Tp2cnService : LifecycleVpnService() {

    private val messenger = ServiceMessenger.Service()
    private var strategy: VpnStrategy? = null
    private var tun: ParcelFileDescriptor? = null
    private var engine: Thread? = null

    override fun onBind(intent: Intent): IBinder? {
        val vpnBinder = super.onBind(intent)
        // The VPN system binds with its own action; every other bind is the app's messenger.
        return if (intent.action == SERVICE_INTERFACE) vpnBinder else messenger.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            "vpn_connect" -> connect(intent)
            "vpn_disconnect" -> disconnect()
        }
        // Not sticky: a killed process is not restarted with a null intent, so a tunnel only
        // starts from an explicit vpn_connect.
        return START_NOT_STICKY
    }

    private fun connect(intent: Intent) {
        // Going foreground comes before the already-connected check, so a repeated connect still
        // shows the notification.
        ForegroundNotifier.startForegroundNotification(this, applicationInfo.loadLabel(packageManager).toString())
        if (engine?.isAlive == true) {
            LogUtils.logWarn("already connected")
            return
        }
        messenger.setStatus(ServiceMessenger.SERVICE_STATUS_START)
        val mainData = messenger.mainData
        val strategy = if (mainData?.initConfigResp?.dbServer?.tpList?.appPackageName != null) {
            ProcessVpnStrategy(mainData)
        } else {
            GlobalVpnStrategy()
        }
        this.strategy = strategy
        // Both addresses below share this prefix. With tcpPort 1080 and udpPort 7300 they become
        // ip:1080 and ip:7300, and a missing port extra gives 0.
        val proxy = "${intent.getStringExtra(ServiceMessenger.PARAMS_IP)}:"
        val tcpPort = intent.getIntExtra(ServiceMessenger.PARAMS_TCP_PORT, 0)
        val udpPort = intent.getIntExtra(ServiceMessenger.PARAMS_UDP_PORT, 0)
        val username = intent.getStringExtra(ServiceMessenger.PARAMS_USERNAME).orEmpty()
        val password = intent.getStringExtra(ServiceMessenger.PARAMS_PASSWORD).orEmpty()
        engine = thread(name = "tun2socks") {
            try {
                messenger.setStatus(ServiceMessenger.SERVICE_STATUS_PROXY_START)
                val builder = Builder().setSession(javaClass.simpleName)
                    .addAddress(TUN_ADDRESS, 30).setMtu(MTU)
                strategy.setup(builder)
                // null when the app is not (or no longer) prepared as the VPN
                val fd = builder.establish() ?: throw IllegalStateException("establish failed: no VPN permission")
                // Kept so that disconnect can close the descriptor after the loop stops.
                tun = fd
                messenger.setStatus(ServiceMessenger.SERVICE_STATUS_SUCCESS)
                // blocks until stopTun2Socks
                Tun2SocksJni.runTun2Socks(arrayOf("tun2socks",
                    "--tunfd", fd.fd.toString(), "--tunmtu", MTU.toString(),
                    "--netif-ipaddr", ROUTER_ADDRESS, "--netif-netmask", "255.255.255.252",
                    "--socks-server-addr", proxy + tcpPort,
                    "--udpgw-remote-server-addr", proxy + udpPort,
                    "--username", username, "--password", password))
            } catch (e: Throwable) {
                // The thread then ends, so isAlive turns false and a later vpn_connect may start
                // again.
                LogUtils.logWarnObject(e)
                messenger.setStatus(ServiceMessenger.SERVICE_STATUS_SERVICE_EXCEPTION, e.message ?: e.toString())
            }
        }
    }

    private fun disconnect() {
        engine?.takeIf { it.isAlive }?.let {
            Tun2SocksJni.stopTun2Socks()
            // Waits at most three seconds; the teardown below goes on even if the thread is still
            // running.
            it.join(STOP_WAIT_MILLIS)
        }
        engine = null
        strategy?.disconnect()
        strategy = null
        tun?.close()
        tun = null
        messenger.setStatus(ServiceMessenger.SERVICE_STATUS_SERVICE_STOP)
        stopForeground(true)
        stopSelf()
    }

    private companion object {
        const val TUN_ADDRESS = "172.19.0.1"
        const val ROUTER_ADDRESS = "172.19.0.2"
        const val MTU = 1500
        const val STOP_WAIT_MILLIS = 3000L
    }
}
