package com.velvibex.baselibrary.net.udp

import java.io.Serializable

/**
 * Who is reporting: set in the main process after user info, synced to the VPN process
 * (minimal form; the data lane's class replaces it).
 */
class ReportInfoData : Serializable {
    var username: String = ""
    var appId: String = ""
    var tgyId: String = ""
    var platformCode: String = ""
    var mac: String = ""
    var vip: Int = 1
    var source: String = ""
}
