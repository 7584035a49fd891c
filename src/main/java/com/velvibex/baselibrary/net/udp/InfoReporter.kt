package com.velvibex.baselibrary.net.udp

import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.toJson
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Reports each connection the tunnel carries (its destination ip and port) with who made it: one
 * UDP datagram of JSON to the first node (DB) server, "ip:port", of the synced list.
 */
class InfoReporter(private val reportInfoData: ReportInfoData?) {

    fun report(ip: String, port: Int) {
        // With no synced server, the report is dropped.
        val server = InitRepository.getDbList().firstOrNull() ?: return
        val bytes = mapOf("info" to reportInfoData, "ip" to ip, "port" to port).toJson().toByteArray()
        try {
            // A fresh socket for each report, closed after its one send. A send error is logged,
            // not thrown.
            DatagramSocket().use {
                // Split on the last colon: "host:9000" gives the host and port 9000.
                it.send(DatagramPacket(bytes, bytes.size,
                    InetAddress.getByName(server.substringBeforeLast(":")),
                    server.substringAfterLast(":").toInt()))
            }
        } catch (e: IOException) {
            LogUtils.logWarnObject(e)
        }
    }
}
