package com.velvibex.baselibrary.data.repo

import com.velvibex.baselibrary.data.model.http.InitConfigResp
import java.util.Collections

class InitRepository {
    companion object {
        /** Every LogUtils line passes here. */
        @JvmStatic
        fun record(type: Int, tag: String?, msg: String?) {
        }

        @JvmStatic
        val instance: InitRepository by lazy { InitRepository() }

        @JvmStatic
        fun getConfig(): InitConfigResp? = ConfigHolder.getConfig()

        /** The DB servers ("ip:port") the TCP requests go to. */
        @JvmStatic
        fun getDbList(): Iterable<String> = ConfigHolder.dbServerIpSet().toList()
    }

    /** The init config of this process; the VPN process gets it synced from the main one. */
    object ConfigHolder {
        @Volatile
        private var config: InitConfigResp? = null
        private val dbServerIpSet: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        @JvmStatic
        fun getConfig(): InitConfigResp? = config

        @JvmStatic
        fun setInitConfigResp(resp: InitConfigResp) {
            config = resp
            resp.dbServer?.dbList?.let { dbServerIpSet.addAll(it) }
        }

        @JvmStatic
        fun dbServerIpSet(): MutableSet<String> = dbServerIpSet
    }

    fun getInitConfig(): InitConfigResp? = ConfigHolder.getConfig()
}
