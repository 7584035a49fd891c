/*
 * Runs each TcpRequest on a cached-pool thread over a fresh socket and turns the outcome into
 * either the parsed value or a TcpException. It then posts that outcome to the main looper, so the
 * TcpCallback always runs on the main thread.
 */
package com.velvibex.baselibrary.net.tcp.client

import android.os.Handler
import android.os.Looper
import com.velvibex.baselibrary.net.tcp.TcpCallback
import com.velvibex.baselibrary.net.tcp.TcpException
import com.velvibex.baselibrary.util.LogUtils
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * Sends each request on its own connection off the main thread: the request is written, the
 * sending side closed, and everything the server writes until it closes is the answer.
 */
object TcpSender {
    private const val CONNECT_TIMEOUT_MILLIS = 3000
    private const val READ_TIMEOUT_MILLIS = 5000L

    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T : Any> send(request: TcpRequest<T>, callback: TcpCallback<T>) {
        executor.execute {
            // result holds either the parsed value or a TcpException, so the single post below can
            // deliver both outcomes.
            val result: Any = try {
                val bytes = Socket().use {
                    it.connect(InetSocketAddress(request.ip, request.port), CONNECT_TIMEOUT_MILLIS)
                    // The read timeout grows by the request's waitTime: a waitTime of 2000 gives
                    // 7000 ms. A read that stalls longer throws SocketTimeoutException, which is
                    // an IOException and so ends as CODE_UNREACHABLE.
                    it.soTimeout = (READ_TIMEOUT_MILLIS + request.waitTime).toInt()
                    it.getOutputStream().write(request.reqBytes)
                    // Ends the request half of the connection. readBytes below returns only once
                    // the server closes its side, so the answer is everything sent before that.
                    it.shutdownOutput()
                    it.getInputStream().readBytes()
                }
                // A null from the parser becomes CODE_BAD_RESPONSE. Only IOException is caught
                // here.
                request.respParser(bytes) ?: TcpException(
                    "bad ${request.kClazz.simpleName} from ${request.ip}:${request.port}",
                    TcpException.CODE_BAD_RESPONSE
                )
            } catch (e: IOException) {
                LogUtils.logWarnObject(e)
                TcpException("${request.ip}:${request.port} $e", TcpException.CODE_UNREACHABLE)
            }
            mainHandler.post {
                @Suppress("UNCHECKED_CAST")
                if (result is TcpException) callback.onFailure(result) else callback.onResponse(result as T)
            }
        }
    }
}
