package com.velvibex.baselibrary.net.dns

import com.velvibex.baselibrary.jni.Tun2SocksJni
import kotlinx.coroutines.CoroutineScope

object LocalDnsService {
    interface Interface {
        /**
         * Ends what a connection set up beside the routes: the native side's connection reports.
         */
        fun killProcesses(scope: CoroutineScope) {
            // With the listener gone, the native side's connection reports reach no one.
            Tun2SocksJni.reportListener = null
        }
    }
}
