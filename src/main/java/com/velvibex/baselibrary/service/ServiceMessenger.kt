/*
 * Carries messages between an app-side component and a bound service over two Android Messengers,
 * one for each direction. On the app side, Main binds with a ServiceConnection. Once connected, it
 * wraps the returned binder in a Messenger and sends a bare message whose replyTo points at its
 * own main-looper Messenger. It then pushes any cached MainProgressData and asks for the current
 * status. On the service side, Service exposes its handler Messenger's binder, keeps the latest
 * replyTo it receives, and answers status requests and data syncs through it. Every payload
 * travels under one bundle key, written by wrapMsgData and read back by getDataFromMsg.
 */
package com.velvibex.baselibrary.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ServiceUtils
import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.net.udp.ReportInfoData
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.safeRun

import java.io.Serializable

/**
 * Activity 与 VpnService 之间通信数据
 */
@SuppressLint("HandlerLeak")
object ServiceMessenger {

    /**
     * 在 [Message] 的 bundle 里使用的 key
     */
    private const val KEY_DATA = "key_data"


    /**
     * 开启 VpnService 时，在 Intent extra 里使用的 key
     */
    const val PARAMS_IP = "ip"
    /**
     * startService writes each StartParams field under these keys: the two ports as Int extras,
     * the rest as String extras that may be null.
     */
    const val PARAMS_TCP_PORT = "tcp_port"
    const val PARAMS_UDP_PORT = "udp_port"
    const val PARAMS_USERNAME = "username"
    const val PARAMS_PASSWORD = "password"

    /**
     * VpnService 状态
     */
    const val SERVICE_STATUS_START = 10
    /**
     * Service.status starts at SERVICE_STATUS_START, and setStatus replaces it with any Int. The
     * value reaches BindCallback.onStatusChanged unchanged.
     */
    const val SERVICE_STATUS_MASTER_CONNECTING = 11
    const val SERVICE_STATUS_MASTER_HANDSHAKE = 12
    const val SERVICE_STATUS_PROXY_START = 13
    const val SERVICE_STATUS_SUCCESS = 14
    const val SERVICE_STATUS_MASTER_NETWORK_ERROR = 21
    const val SERVICE_STATUS_MASTER_HANDSHAKE_ERROR = 22
    const val SERVICE_STATUS_MASTER_HEARTBEAT_ERROR = 23
    const val SERVICE_STATUS_MASTER_KICK_OFF_USER = 24
    const val SERVICE_STATUS_MASTER_KICK_OFF_ADMIN = 25
    const val SERVICE_STATUS_MASTER_KICK_OFF_OTHER = 26
    const val SERVICE_STATUS_MASTER_AUTH_FAILED = 27
    const val SERVICE_STATUS_SERVICE_STOP = 30
    const val SERVICE_STATUS_SERVICE_EXCEPTION = 40

    /**
     * S2M codes are sent by Service and handled by replyToMessenger, while M2S codes go the other
     * way and are handled by handlerMessenger. Any other code reaching the service is only logged.
     */
    private const val S2M_SYNC_SERVICE_STATUS = 300
    private const val S2M_SYNC_TP_TIME = 301
    private const val M2S_SYNC_SERVICE_STATUS = 400
    private const val M2S_SYNC_DATA = 401

    /**
     * 开启 [Tp2cnService] 时传递的参数
     */
    class StartParams {
        /**
         * Nothing here is validated, so a null ip or a zero port goes into the Intent as is.
         */
        var ip: String? = null
        var tcpPort: Int = 0
        var udpPort: Int = 0
        var username: String? = null
        var password: String? = null
    }

    /**
     * 响应 Service 回传的状态与时间
     */
    interface BindCallback {
        /**
         * @param status [Service.status]
         */
        fun onStatusChanged(status: Int, msg: String = "")
        /**
         * Receives the Int passed to Service.syncTpTime. Status reports that carry no text arrive
         * in onStatusChanged with the default empty msg.
         */
        fun onTpTimeChanged(time: Int)
    }

    /**
     * Activity 端管理
     */
    object Main {

        /**
         * [bindService] 传入的 [BindCallback]，Service 回传消息时回调
         */
        private var callback: BindCallback? = null

        /**
         * Activity 端给 Service 发送消息的 Messenger
         */
        private var messenger: Messenger? = null

        /**
         * 监听 VpnService 状态
         */
        private var serviceConnection: ServiceConnection? = null

        /**
         * 重置以下属性
         *
         * [callback]
         * [messenger]
         * [serviceConnection]
         */
        private fun clear() {
            // With messenger null, every later SendMessageTask skips its send. With callback null,
            // replies still queued on the main looper reach no one.
            messenger = null
            serviceConnection = null
            callback = null
        }

        /**
         * 绑定 [Tp2cnService]
         *
         * [BindCallback] 响应 Service 状态改变
         */
        fun bindService(context: Context, callback: BindCallback) {
            LogUtils.logDebug("bind to vpn service")
            // replyToMessenger reads this field whenever a reply arrives, so calling bindService
            // again redirects all later replies to the new callback.
            Main.callback = callback
            serviceConnection = BindServiceConnection(callback)
            // serviceConnection is set just above because BindServiceTask binds with it and only
            // logs a warning when it is null.
            safeRun(BindServiceTask(context)::run)
        }

        /**
         * 请求同步 VpnService 的连接状态
         */
        fun sendSyncStatus() {
            LogUtils.logExecuteDebug()
            // Before binding completes, messenger is null and the request is dropped.
            // onServiceConnected sends its own status request once connected.
            safeRun(SendSyncStatusTask::run)
        }

        /**
         * 开启 [Tp2cnService]
         */
        fun startService(context: Context, params: StartParams) {
            LogUtils.logDebug("vpn service start")
            // The connect action plus these extras start the service in the foreground. Any
            // exception is caught and only logged, so the caller gets no sign that the start
            // failed.
            val intent = Intent(context, Tp2cnService::class.java)
                .setAction("vpn_connect")
                .putExtra(PARAMS_IP, params.ip)
                .putExtra(PARAMS_TCP_PORT, params.tcpPort)
                .putExtra(PARAMS_UDP_PORT, params.udpPort)
                .putExtra(PARAMS_USERNAME, params.username)
                .putExtra(PARAMS_PASSWORD, params.password)
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {
                LogUtils.logWarnObject(e)
            }
        }

        /**
         * 停止 [Tp2cnService]
         *
         * 不要再跟 VpnService 有关联，置空 [Main.callback]
         */
        fun stop(context: Context) {
            // Unbinding and the disconnect Intent are attempted only when the service is reported
            // running. clear() runs in both cases, so the callback is dropped either way.
            val isServiceRunning = ServiceUtils.isServiceRunning(
                Tp2cnService::class.java
            )
            LogUtils.logDebug("stop service, running=$isServiceRunning")
            if (isServiceRunning) {
                // unbindService throws when the connection is not registered; runCatching absorbs
                // that so the disconnect Intent is still sent.
                context.runCatching {
                    serviceConnection?.also { this.unbindService(it) }
                }
                try {
                    // Stopping is requested through another foreground start carrying the
                    // vpn_disconnect action, leaving the service to shut itself down.
                    ContextCompat.startForegroundService(
                        context,
                        Intent(
                            context,
                            Tp2cnService::class.java
                        ).setAction("vpn_disconnect")
                    )
                } catch (e: Exception) {
                    LogUtils.logWarnObject(e)
                }
            }
            clear()
        }

        /**
         * 同步给 VpnService 的数据
         */
        private var mainData: MainProgressData? = null

        fun syncMainData(
            debug: Boolean? = null,
            initConfigResp: InitConfigResp? = null,
            isVipChannel: Boolean? = null,
            reportInfoData: ReportInfoData? = null,
            dbServerIpList: Set<String>? = null
        ) {
            LogUtils.logDebug("messenger=$messenger, debug=$debug, isVipChannel=$isVipChannel, initConfigResp=$initConfigResp," +
                    " dbServerIpList.size=${dbServerIpList?.size}")
            // Each null argument keeps the cached value, so a null can never clear a field.
            // Example: a call with debug=true, then a call with only isVipChannel=true, gives
            // debug=true and isVipChannel=true. A boolean never given falls back to false.
            mainData = MainProgressData(
                debug ?: mainData?.debug ?: false,
                initConfigResp ?: mainData?.initConfigResp,
                isVipChannel ?: mainData?.isVipChannel ?: false,
                reportInfoData ?: mainData?.reportInfoData,
                dbServerIpList ?: mainData?.dbServerIpList
            )
            // If the service is not bound yet, the merged data waits in mainData and
            // onServiceConnected pushes it.
            safeRun(SyncMainDataTask::run)
        }

        // 数据从 VpnService 回来
        private val replyToMessenger = Messenger(object : Handler(Looper.getMainLooper()) {
            // Runs on the main looper, so BindCallback methods are invoked on the main thread.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    S2M_SYNC_SERVICE_STATUS -> {
                        val msgData = getDataFromMsg(msg)
                        // syncStatus sends a bare Int when its text is empty and a Bundle with
                        // "status" and "msg" otherwise. Any other payload, null included, is
                        // ignored.
                        if (msgData is Int) {
                            callback?.onStatusChanged(msgData)
                        } else if (msgData is Bundle) {
                            callback?.onStatusChanged(msgData.getInt("status"),msgData.getString("msg") ?: "")
                        }

                    }
                    S2M_SYNC_TP_TIME -> {
                        val msgData = getDataFromMsg(msg)
                        // syncTpTime is the only sender of this code and always sends an Int.
                        callback?.onTpTimeChanged(msgData as Int)
                    }
                }
            }
        })

        private class BindServiceConnection(private val callback: BindCallback) :
            ServiceConnection {

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                LogUtils.logDebug("On server connected, service=$service")
                // A bind carries no Intent extras, so this first message (what stays 0) exists
                // only to hand replyTo to the service. The service stores it and logs the unknown
                // code.
                messenger = Messenger(service).apply {
                    // bind 没有 intent，无法带 extra，需要 retrieve Message
                    val msg = Message.obtain().apply {
                        replyTo = replyToMessenger
                    }
                    send(msg)
                }
                // Order matters: replyTo must reach the service before these requests, which carry
                // none, so that the service has a channel for its answers.
                mainData?.let {
                    SyncMainDataTask.run()
                }
                // 马上请求同步状态
                SendSyncStatusTask.run()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                LogUtils.logDebug("On server disconnected")
                // All three fields are reset here, so sends become no-ops and replies no longer
                // reach the callback.
                clear()
            }

        }

        /**
         * 绑定到 [Tp2cnService]
         */
        private class BindServiceTask(private val context: Context) : Runnable {
            override fun run() {
                LogUtils.logExecuteDebug()
                if (serviceConnection == null) {
                    LogUtils.logWarn("must call bindService in main thread")
                } else {
                    // With BIND_AUTO_CREATE the service is created if it is not running. A false
                    // return is only logged.
                    if (!context.bindService(
                            Intent(context, Tp2cnService::class.java),
                            serviceConnection!!,
                            Context.BIND_AUTO_CREATE
                        )) {
                        LogUtils.logWarn("bind service failed")
                    }
                }
            }
        }

        /**
         * Sends are fire-and-forget: a null messenger skips the send and any exception is logged,
         * so callers never learn whether delivery happened.
         */
        private class SendMessageTask(private val msg: Message) : Runnable {
            override fun run() {
                LogUtils.logExecuteDebug()
                try {
                    messenger?.send(msg)
                } catch (e: Exception) {  // RemoteException
                    LogUtils.logWarnObject(e)
                }
            }
        }

        private object SyncMainDataTask : Runnable {
            override fun run() {
                LogUtils.logExecuteDebug()
                mainData?.let {
                    // wrapMsgData stores the data as Parcelable or Serializable. If it is neither,
                    // the bundle stays empty and the service receives null.
                    SendMessageTask(wrapMsgData(M2S_SYNC_DATA, mainData)).run()
                }
            }
        }

        /**
         * 请求 [Service.status]
         */
        private object SendSyncStatusTask : Runnable {
            override fun run() {
                LogUtils.logExecuteDebug()
                // Passing null gives a message with no bundle. The service answers with its
                // current status and no text.
                SendMessageTask(wrapMsgData(M2S_SYNC_SERVICE_STATUS, null)).run()
            }
        }

    }

    /**
     * VpnService 端管理
     */
    class Service {
        /**
         * 同步的数据
         */
        var mainData: MainProgressData? = null

        /**
         * Service 端给 App 发送消息的 Messenger
         */
        private var replyMessenger: Messenger? = null

        /**
         * Holds the last value given to setStatus. A status request from the app is answered with
         * this value and an empty msg.
         */
        var status = SERVICE_STATUS_START

        /**
         * App 端发消息给 Service 用的 Messenger
         */
        private val handlerMessenger = Messenger(object : Handler() {
            // Handler() attaches to the looper of the thread that constructs Service, so app
            // messages are handled on that thread.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                LogUtils.logInfo("handlerMessenger, msg=$msg")
                // A message with replyTo sets the reply channel, so the latest binder gets all later
                // replies; the requests that follow carry none and keep it.
                msg.replyTo?.let { replyMessenger = it }
                when (msg.what) {
                    M2S_SYNC_SERVICE_STATUS -> syncStatus(status)
                    // as? yields null for a missing or foreign payload. onSyncMainData then sets
                    // debug to false and mainData to null.
                    M2S_SYNC_DATA -> onSyncMainData(getDataFromMsg(msg) as? MainProgressData)
                    else -> LogUtils.logWarn("error msg, what=${msg.what}")
                }
            }
        })

        /**
         * App 端绑定时使用的 IBinder
         */
        val binder: IBinder?
            get() = handlerMessenger.binder

        /**
         * Until a message with replyTo has arrived, replyMessenger is null and the reply is
         * dropped.
         */
        private fun sendMessage(what: Int, data: Any?) {
            try {
                replyMessenger?.send(wrapMsgData(what, data))
            } catch (e: RemoteException) {
                LogUtils.logWarnObject(e)
            }
        }

        fun onSyncMainData(mainData: MainProgressData?) {
            // A null mainData turns debug off rather than leaving it unchanged.
            AppConfig.debug = mainData?.debug ?: false
            Log.d("HC_APP:vpn", "AppConfig.DEBUG=${AppConfig.debug}")
            LogUtils.logDebug("mainData=$mainData")
            this.mainData = mainData
            // initConfigResp replaces the holder's value, but dbServerIpList is only added into
            // the existing set. Addresses from earlier syncs therefore remain.
            mainData?.initConfigResp?.let { InitRepository.ConfigHolder.setInitConfigResp(it) }
            mainData?.dbServerIpList?.let {
                InitRepository.ConfigHolder.dbServerIpSet().addAll(it)
            }
        }

        fun syncStatus(status: Int, msg: String = "") {
            LogUtils.logDebug("status=$status, msg=$msg")
            // An empty text sends a bare Int, which the app reports with msg "". So no text and
            // empty text look the same on the app side.
            if (msg.isEmpty()) {
                sendMessage(S2M_SYNC_SERVICE_STATUS, status)
            } else {
                val bundle = Bundle()
                bundle.putInt("status",status)
                bundle.putString("msg",msg)
                sendMessage(S2M_SYNC_SERVICE_STATUS, bundle)
            }

        }

        fun syncTpTime(tpTime: Int) {
            // Goes only to the latest replyTo and is dropped if none is known yet.
            sendMessage(S2M_SYNC_TP_TIME, tpTime)
        }

        fun setStatus(status: Int, msg: String = "") {
            // Unlike syncStatus, this also stores the value, so later status requests from the app
            // return it.
            this.status = status
            syncStatus(status, msg)
        }
    }

    /**
     * 把 [data] 放进 [KEY_DATA]
     *
     * 如果为空直接返回不带 bundle 的 message
     */
    fun wrapMsgData(what: Int, data: Any?): Message {
        // The message has no target Handler; Messenger.send supplies the destination.
        val msg = Message.obtain(null, what)
        // With null data no bundle is attached, and getDataFromMsg reads the message back as null.
        data?.run {
            msg.data = Bundle().apply {
                // Types are checked in this order, so a Bundle goes in as a Bundle even though it
                // is Parcelable. A value of no listed type leaves an empty bundle. Example:
                // wrapMsgData(S2M_SYNC_TP_TIME, 5) stores Int 5 under KEY_DATA.
                when (this@run) {
                    is Boolean -> putBoolean(KEY_DATA, this@run)
                    is String -> putString(KEY_DATA, this@run)
                    is Bundle -> putBundle(KEY_DATA, this@run)
                    is Byte -> putByte(KEY_DATA, this@run)
                    is Char -> putChar(KEY_DATA, this@run)
                    is Short -> putShort(KEY_DATA, this@run)
                    is Int -> putInt(KEY_DATA, this@run)
                    is Long -> putLong(KEY_DATA, this@run)
                    is Float -> putFloat(KEY_DATA, this@run)
                    is Double -> putDouble(KEY_DATA, this@run)
                    is Parcelable -> putParcelable(KEY_DATA, this@run)
                    is Serializable -> putSerializable(KEY_DATA, this@run)
                }
            }
        }
        return msg
    }

    /**
     * 取出 [Message.data] 里 [KEY_DATA] 对应的数据，如果是异常则 return null
     *
     * 与 [wrapMsgData] 配合，强制在 [KEY_DATA] 做所有数据的存取操作
     */
    fun getDataFromMsg(msg: Message?): Any? {
        // Message.getData creates an empty Bundle when none was set, so a payload-less message
        // reads as null. Exceptions thrown while reading the value are caught and logged, and null
        // is returned.
        try {
            msg?.data?.let { data ->
                return data.get(KEY_DATA)
            }
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
        }
        return null
    }
}
