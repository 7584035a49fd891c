package com.velvibex.baselibrary.service

import com.velvibex.baselibrary.data.model.http.InitConfigResp
import com.velvibex.baselibrary.net.udp.ReportInfoData
import java.io.Serializable

/**
 * What the main process syncs to the VPN process through [ServiceMessenger].
 */
data class MainProgressData(
    val debug: Boolean,
    val initConfigResp: InitConfigResp?,
    val isVipChannel: Boolean,
    val reportInfoData: ReportInfoData?,
    val dbServerIpList: Set<String>?
) : Serializable
