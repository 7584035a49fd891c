package com.velvibex.baselibrary.api.tcp

import com.velvibex.baselibrary.data.remote.NodeServerRemoteDataSource

/**
 * The node-server client the VPN side uses.
 */
object TcpApi {
    /**
     * One shared client, created when TcpApi is first accessed.
     */
    val tcpClient = NodeServerRemoteDataSource()
}
