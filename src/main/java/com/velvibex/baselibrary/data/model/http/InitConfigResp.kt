package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse
import java.io.Serializable

/**
 * The init config the app fetches at start (command manager/initconfig). It is synced to the VPN
 * process, so it and its parts are Serializable.
 */
class InitConfigResp : HttpResponse<Any>() {
    /**
     * Every part is nullable: a part missing from the reply stays null, not empty.
     */
    var mainTab: List<MainTab>? = null
    var dbServer: DbServer? = null
    var supportPlatform: List<String>? = null
    var vipPurchase: VipPurchase? = null
    var update: Update? = null

    /**
     * Each nested type must be Serializable too, or serializing the whole config throws
     * NotSerializableException.
     */
    class MainTab : Serializable {
        var tagAlias: String? = null
        var webUrl: String? = null
    }

    class DbServer : Serializable {
        /** The DB servers, "ip:port". */
        var dbList: List<String>? = null
        var tpList: TpList? = null
    }

    class TpList : Serializable {
        var appPackageName: List<String>? = null
    }

    class VipPurchase : Serializable {
        var payType: List<PayType>? = null
        var product: List<Product>? = null

        class PayType : Serializable {
            /** The pay type code sent with an order ("16" is the Dangbei channel's own scan pay). */
            var type: String? = null
            var name: String? = null
            var url: String? = null
        }

        class Product : Serializable {
            var id: String? = null
            var name: String? = null
            var price: String? = null
        }
    }

    /** The released app version, offered when it is newer than the client's. */
    class Update : Serializable {
        var version: String? = null
        var minSupportVersion: String? = null
        var message: String? = null
        var url: String? = null
    }
}
