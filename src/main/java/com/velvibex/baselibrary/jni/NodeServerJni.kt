/*
 * Binds the native nodeserver library: each create function gives one request's bytes, and each
 * parse function reads the matching answer's bytes into its tcp bean, in four pairs: client info,
 * node list, allocation and flow control.
 */
package com.velvibex.baselibrary.jni

import com.velvibex.baselibrary.data.model.tcp.AllocNodeReq
import com.velvibex.baselibrary.data.model.tcp.AllocNodeServerBean
import com.velvibex.baselibrary.data.model.tcp.ClientInfoBean
import com.velvibex.baselibrary.data.model.tcp.FlowControlReq
import com.velvibex.baselibrary.data.model.tcp.FlowControlResp
import com.velvibex.baselibrary.data.model.tcp.NodeServerListBean

/**
 * The node-server codec (native): builds request bytes and parses answers; a parse gives null
 * for an answer it does not understand.
 */
object NodeServerJni {
    init {
        // The first use of this object loads libnodeserver.so; if loading fails, that first use
        // throws.
        System.loadLibrary("nodeserver")
    }

    /**
     * Passes the platform code and a server's IP and port across to the native side.
     */
    external fun setCommonParams(platform: Int, ip: String, port: Int)
    external fun createClientInfoReq(): ByteArray
    external fun parseClientInfoResp(bytes: ByteArray): ClientInfoBean?
    external fun createNodeServerListBeanReq(lineId: Int): ByteArray
    external fun parseNodeServerListBeanResp(bytes: ByteArray): NodeServerListBean?
    external fun createAllocNodeServerBeanReq(req: AllocNodeReq): ByteArray
    external fun parseAllocNodeServerBeanResp(bytes: ByteArray): AllocNodeServerBean?
    external fun createFlowControlReq(req: FlowControlReq): ByteArray
    external fun parseAFlowControlResp(bytes: ByteArray): FlowControlResp?
}
