package com.velvibex.baselibrary.data.repo

import com.velvibex.baselibrary.data.model.http.InitConfigResp

class InitRepository {
    companion object {
        /** Every LogUtils line passes here. */
        @JvmStatic
        fun record(type: Int, tag: String?, msg: String?) {
        }

        /** The node (DB) servers, "ip:port". */
        fun getDbList(): Iterable<String> = ConfigHolder.dbServerIpSet()
    }

    object ConfigHolder {
        private var config: InitConfigResp? = null
        private val dbServerIps = LinkedHashSet<String>()

        fun getConfig(): InitConfigResp? = config

        fun setInitConfigResp(resp: InitConfigResp) {
            config = resp
        }

        fun dbServerIpSet(): MutableSet<String> = dbServerIps
    }
}
