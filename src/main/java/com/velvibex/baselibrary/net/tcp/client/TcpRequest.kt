package com.velvibex.baselibrary.net.tcp.client

import kotlin.reflect.KClass

/**
 * One request to a node server: [reqBytes] go out, the whole answer goes to [respParser].
 * [waitTime] is how much longer than usual the server may take to answer.
 */
class TcpRequest<T : Any>(
    val ip: String,
    val port: Int,
    val reqBytes: ByteArray,
    val kClazz: KClass<T>,
    val respParser: (ByteArray) -> T?,
    val waitTime: Long
)
