/*
 * Loads the tun2socks native library and wraps its start, stop and flow-control calls. While the
 * tunnel runs, one PollingHandler at a time asks the TCP API for flow control. Each reply is
 * stored, passed to native code and reschedules polling with the reply's nextUpdatePeriod. The
 * pollingHandler field is guarded by this object's monitor and cleared when the native run
 * returns. It also maps an IP back to the key it is stored under and checks a grey list.
 */
package com.velvibex.baselibrary.jni

import com.velvibex.baselibrary.api.tcp.TcpApi
import com.velvibex.baselibrary.data.model.tcp.FlowControlResp
import com.velvibex.baselibrary.data.repo.ClientInfoStore
import com.velvibex.baselibrary.net.tcp.TcpCallback
import com.velvibex.baselibrary.net.tcp.TcpException
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.PollingHandler

object Tun2SocksJni {
    external fun stopTun2Socks()
    private var pollingHandler: PollingHandler? = null
    /**
     * The last flow-control reply, kept so notifyFlowChanged can reuse its nextUpdatePeriod.
     */
    private var flowControlResp: FlowControlResp? = null
    external fun setFlowControlResp(resp: FlowControlResp)


    init {
        System.loadLibrary("tun2socks")
    }

    /**
     * Replaces any running poll with a new one; for example, hasFlow 3 with period 10 asks after 3
     * s and then every 10 s. The object lock matches synchronized(this) in runTun2Socks, so a swap
     * and a clear do not interleave.
     */
    @Synchronized
    private fun getGreyListIpFlowControl(
        hasFlow: Short,
        period: Int = 10
    ) {
        LogUtils.logDebug("hasFlow=${hasFlow}, period=${period}")
        // the first request after start (hasFlow == 3) fires after 3 seconds, others after one period
        val initialWaitTime = if (hasFlow.toInt() == 3) {
            3
        } else {
            period
        }
        pollingHandler?.stop()
        pollingHandler = PollingHandler.start(
            initialWaitTimeMillis = initialWaitTime * 1000L,
            intervalTimeMillis = period * 1000L
        ) {
            TcpApi.tcpClient.requestFlowControl(hasFlow, object : TcpCallback<FlowControlResp> {
                override fun onFailure(e: TcpException) {
                    LogUtils.logWarnObject(e)
                }

                override fun onResponse(resp: FlowControlResp) {
                    LogUtils.logInfoObject(resp)
                    // A reply to a poll that a newer schedule or the tunnel's stop replaced is dropped.
                    if (pollingHandler !== this@start) return
                    flowControlResp = resp
                    setFlowControlResp(resp)
                    // Stops this poll and then schedules one with hasFlow 2 and the server's
                    // period, so only one poll stays active.
                    this@start.stop()
                    getGreyListIpFlowControl(
                        2,
                        resp.nextUpdatePeriod
                    )
                }
            })

        }

    }

    fun checkIp(ip: String): String {
        val map = ClientInfoStore.store.snapshot()
        val realIpMap = mutableMapOf<String, String>()
        map.forEach { (key, value) ->
            if (value == ip) {
                realIpMap[key] = value
            }
        }
        return if (realIpMap.isNotEmpty()) {
            val realIp = realIpMap.keys.first()
            if (AppConfig.debug) {
                LogUtils.logDebug("real ip=$realIp")
            }
            realIp
        } else {
            "keepIp" // /* 放行实际ip包 */
        }
    }


    val greyIpList = mutableListOf<String>()

    /**
     * Returns 1 if ip is in greyIpList and 0 otherwise.
     */
    fun checkIpBlockList(ip: String): Int {
        return if (greyIpList.contains(ip)) {
            1
        } else {
            0
        }
    }


    fun notifyFlowChanged(hasFlow: Boolean) {
        LogUtils.logDebug("jni_hasFlow=${hasFlow}")
        // Falls back to 30 s before any reply has arrived.
        getGreyListIpFlowControl(if (hasFlow) 1 else 0, flowControlResp?.nextUpdatePeriod ?: 30)
    }


    var reportListener: ((ip: String, type: Int) -> Unit)? = null

    fun reportIp(ip: String, type: Int) {
        // Does nothing when no listener is set.
        reportListener?.invoke(ip, type)
    }

    external fun runTun2SocksNative(cmd: Array<String>)

    fun runTun2Socks(cmd: Array<String>) {
        // Polling starts before the native run, so the first request goes out 3 s after launch.
        getGreyListIpFlowControl(3)
        runTun2SocksNative(cmd)
        // The native run returns once the tunnel is stopped; so does the polling.
        synchronized(this) {
            pollingHandler?.stop()
            pollingHandler = null
        }

    }



}
