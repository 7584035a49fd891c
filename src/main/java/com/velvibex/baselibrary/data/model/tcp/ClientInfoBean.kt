package com.velvibex.baselibrary.data.model.tcp

/** The client as the node server sees it. */
class ClientInfoBean {
    var ip: String? = null
    /**
     * 0 when the answer carries no country code.
     */
    var countryCode: Int = 0
}
