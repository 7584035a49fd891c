package com.velvibex.baselibrary

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * A node server on 127.0.0.1 for tests: each connection's request line is kept in [requests] and
 * answered with [answer]'s line.
 */
class FakeNodeServer(private val answer: (String) -> String) : AutoCloseable {
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    val address = "127.0.0.1:${socket.localPort}"
    val requests = LinkedBlockingQueue<String>()

    init {
        thread(isDaemon = true) {
            while (!socket.isClosed) {
                runCatching {
                    socket.accept().use {
                        val request = it.getInputStream().readBytes().decodeToString().trim()
                        requests.add(request)
                        it.getOutputStream().write(answer(request).toByteArray())
                    }
                }
            }
        }
    }

    override fun close() = socket.close()

    companion object {
        /** An address nothing listens on. */
        fun deadAddress() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { "127.0.0.1:${it.localPort}" }
    }
}
