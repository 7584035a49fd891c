/*
 * This is the contract for routing setup on a VpnService.Builder, and it also acts as a
 * LocalDnsService.Interface.
 */
package com.velvibex.baselibrary.service

import android.content.pm.PackageManager
import android.net.VpnService
import com.velvibex.baselibrary.net.dns.LocalDnsService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

interface VpnStrategy : LocalDnsService.Interface {

    fun disconnect() {
        // Fire-and-forget: this returns before killProcesses finishes, and passes it the
        // coroutine's scope.
        GlobalScope.launch {
            killProcesses(this)
        }
    }

    /**
     * 设置路由
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun setup(builder: VpnService.Builder)
}
