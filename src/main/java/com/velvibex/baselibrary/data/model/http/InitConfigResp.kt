package com.velvibex.baselibrary.data.model.http

import java.io.Serializable

/**
 * The init config (minimal form for the VPN service; the data lane's full model replaces it).
 * Serializable: it travels to the VPN process inside MainProgressData.
 */
class InitConfigResp : Serializable {
    var dbServer: DbServer? = null

    class DbServer : Serializable {
        var tpList: TpList? = null
    }

    class TpList : Serializable {
        var appPackageName: List<String>? = null
    }
}
