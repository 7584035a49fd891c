/*
 * Sends node-server requests for client info, node lists, node allocation and flow control over
 * TCP to a list of database servers given as "ip:port" strings, failing over from one entry to the
 * next. Each public method reads the server list and the last index that answered, then calls
 * request. request parses the entry, sets the JNI common parameters, builds the bytes with
 * NodeServerJni and sends them through TcpSender. An unreachable server or a bad entry moves on to
 * the next index, modulo the list size, until each attempt is used up. A success stores its index
 * in dbAvailableIndex so later calls of any type start there; any other failure goes straight to
 * the caller.
 */
package com.velvibex.baselibrary.data.remote

import com.blankj.utilcode.util.RegexUtils
import com.velvibex.baselibrary.data.model.tcp.AllocNodeReq
import com.velvibex.baselibrary.data.model.tcp.AllocNodeServerBean
import com.velvibex.baselibrary.data.model.tcp.ClientInfoBean
import com.velvibex.baselibrary.data.model.tcp.FlowControlReq
import com.velvibex.baselibrary.data.model.tcp.FlowControlResp
import com.velvibex.baselibrary.data.model.tcp.NodeServerListBean
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.data.repo.UserRepository
import com.velvibex.baselibrary.jni.NodeServerJni
import com.velvibex.baselibrary.net.tcp.TcpCallback
import com.velvibex.baselibrary.net.tcp.TcpException
import com.velvibex.baselibrary.net.tcp.client.TcpRequest
import com.velvibex.baselibrary.net.tcp.client.TcpSender
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.idsToString

import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/**
 * 节点服务器DataSoure layer: Remote
 */
class NodeServerRemoteDataSource {

    /**
     * Shared by all four request types and written only on a successful response. If the list has
     * since shrunk, the stored index can be past its end; for example index 5 with 3 entries makes
     * getIpPort return null, and the retry moves on to (5+1)%3 = 0.
     */
    private var dbAvailableIndex = AtomicInteger(0)

    /**
     * Rebuilt from InitRepository on every access, so each public method reads it once and passes
     * that same list through all retries of one call.
     */
    private val dbServerList: List<String>
        get() = InitRepository.getDbList().toList()

    private fun getIpPort(dbList: List<String>?, index: Int): Pair<String, Int>? {
        if (dbList == null || dbList.isEmpty()) {
            LogUtils.logWarn("dbList is NullOrEmpty")
        } else if (index >= dbList.size) {
            LogUtils.logError("index out of db list")
        } else {
            val split = dbList[index].split(":")
            if (split.size == 2) {
                val ip = split[0]
                val port = split[1].toIntOrNull()
                if (RegexUtils.isIP(ip)) {
                    // A non-numeric port leaves port null, so control falls through to the log
                    // line and the final null return.
                    port?.let {
                        return Pair(ip, it)
                    }
                    LogUtils.logError("illegal port -> ${split[1]}")
                } else {
                    LogUtils.logError("illegal ip -> $ip")
                }
            } else {
                LogUtils.logError("illegal ipPort -> $split")
            }
        }
        return null
    }

    /**
     * reqCount counts the attempts already made, and the recursion stops once it reaches
     * dbTotalNum, so one call tries at most dbTotalNum entries. For example, with 3 servers and a
     * start index of 2, it tries 2, 0 and 1, and then reqCount 3 ends the call with the
     * type-specific error below.
     */
    private fun <T : Any> request(
        reqIndex: Int,
        reqCount: Int,
        dbTotalNum: Int,
        dbList: List<String>,
        kClazz: KClass<T>,
        reqParser: () -> ByteArray,
        respParser: (ByteArray) -> T?,
        callback: TcpCallback<T>,
        waitTime: Long
    ) {
        LogUtils.logDebug("reqIndex=$reqIndex, reqCount=$reqCount, dbTotalNum=$dbTotalNum, type=${kClazz.java.simpleName}")
        if (reqCount >= dbTotalNum) {
            // The error text is picked by the response class; a class not listed here gets the
            // generic message.
            val errMsg = when (kClazz) {
                ClientInfoBean::class -> "获取用户信息：网络错误"
                NodeServerListBean::class -> "拉取节点列表：网络错误"
                AllocNodeServerBean::class -> "分配节点：网络错误"
                FlowControlResp::class -> "灰名单流量控制：网络错误"
                else -> "未知错误"
            }
            callback.onFailure(TcpException(errMsg))
            return
        }

        val ipPort = getIpPort(dbList, reqIndex)
        // Built before sending so the unparsable-entry path and the unreachable-failure path share
        // one step: the next index wraps around, and the attempt count goes up by one.
        val retry = {
            // 重试下一个Ip
            request(
                (reqIndex + 1) % dbTotalNum,
                reqCount + 1,
                dbTotalNum,
                dbList,
                kClazz,
                reqParser,
                respParser,
                callback,
                waitTime
            )
        }
        LogUtils.logDebug("ipPort=$ipPort")
        ipPort?.let { (ip, port) ->
            // 设置参数
            NodeServerJni.setCommonParams(AppChannel.getPlatformCode().toInt(), ip, port)
            // 解析请求
            val bs = reqParser()
            // 发送请求
            TcpSender.send(
                TcpRequest(
                    ip = ip,
                    port = port,
                    reqBytes = bs,
                    kClazz = kClazz,
                    respParser = respParser,
                    waitTime = waitTime
                ),
                object : TcpCallback<T> {
                    override fun onResponse(resp: T) {
                        LogUtils.logInfo("set available db server index=$reqIndex, reqCount=$reqCount, dbTotalNum=$dbTotalNum, type=${kClazz.java.simpleName}")
                        // 设置服务器数据库索引
                        dbAvailableIndex.set(reqIndex)
                        // 请求成功
                        callback.onResponse(resp)
                    }

                    override fun onFailure(e: TcpException) {
                        LogUtils.logWarn("error code=${e.code}, reqCount=$reqCount, dbTotalNum=$dbTotalNum")
                        LogUtils.logWarnObject(e)
                        // Only an unreachable server leads to trying the next entry; any other
                        // error code ends the call at once without trying the remaining servers.
                        if (e.code == TcpException.CODE_UNREACHABLE) {
                            retry()
                        } else {
                            // 回调错误
                            callback.onFailure(e)
                        }
                    }
                }
            )
        } ?: run {
            // A malformed or out-of-range entry is skipped, but it still uses up one of the
            // dbTotalNum attempts.
            retry()
        }
    }

    // 获取登录用户信息
    fun requestClientInfo(callback: TcpCallback<ClientInfoBean>) {
        LogUtils.logExecuteDebug()
        // 可用的数据库
        val index = dbAvailableIndex.get()
        // 列表
        val dbList = dbServerList
        val dbTotalNum = dbList.size
        // Stops an empty list here; otherwise the modulo in retry would divide by zero.
        if (dbTotalNum == 0) {
            callback.onFailure(TcpException("参数校验异常：服务器列表为空"))
            return
        }
        request(
            reqIndex = index,
            reqCount = 0,
            dbTotalNum = dbTotalNum,
            dbList = dbList,
            kClazz = ClientInfoBean::class,
            reqParser = {
                NodeServerJni.createClientInfoReq()
            },
            respParser = {
                NodeServerJni.parseClientInfoResp(it)
            },
            callback = callback,
            waitTime = 0L
        )
    }

    // 根据匹配线路获取节点服务器列表
    fun requestNodeServerList(lineId: Int, callback: TcpCallback<NodeServerListBean>) {
        LogUtils.logDebug("lineId=$lineId")
        // 可用的数据库
        val index = dbAvailableIndex.get()
        // 列表
        val dbList = dbServerList
        val dbTotalNum = dbList.size
        if (dbTotalNum == 0) {
            callback.onFailure(TcpException("参数校验异常：服务器列表为空"))
            return
        }
        request(
            reqIndex = index,
            reqCount = 0,
            dbTotalNum = dbTotalNum,
            dbList = dbList,
            kClazz = NodeServerListBean::class,
            reqParser = {
                NodeServerJni.createNodeServerListBeanReq(lineId)
            },
            respParser = {
                NodeServerJni.parseNodeServerListBeanResp(it)
            },
            callback = callback,
            waitTime = 2000L
        )
    }

    // 分配节点服务器
    fun requestAllocNodeServer(
        lineId: Int,
        freeChannel: Boolean,
        ids: Array<IntArray>,
        callback: TcpCallback<AllocNodeServerBean>
    ) {
        LogUtils.logDebug("lineId=$lineId, freeChannel=$freeChannel, ids=${ids.idsToString()}")
        // A caller who is not logged in is rejected before any request field is read or anything
        // is sent.
        if (!UserRepository.isLoggedIn()) {
            callback.onFailure(TcpException("请先登录"))
            return
        }
        val req = AllocNodeReq()
        val loginResp = UserRepository.loginResp
        req.token = loginResp?.token
        req.machineCode = DeviceInfo.getMachineCode()
        req.userId = loginResp?.userId ?: -1
        // Joins the user name and the platform code with a dot, for example "user1.5"; if
        // loginResp is null, the template puts in the text "null".
        req.userName = "${loginResp?.username}.${AppChannel.getPlatformCode()}"
        val userInfo = UserRepository.userInfo
        // Falls back to 1 when no user info is cached.
        req.userType = userInfo?.isVip ?: 1
        req.modeType = 4
        req.verno = AppChannel.getFullVersion()
        req.mid = DeviceInfo.getMacLong()
        req.spid = AppChannel.getAppId().toInt()
        req.appType = AppChannel.getPlatformCode().toInt()
        req.lineId = lineId
        // Inverts the flag: freeChannel true sends 0 and false sends 1.
        req.usedFstChan = if (!freeChannel) 1 else 0  // 0则是使用免费线路的节点
        req.ids = ids
        LogUtils.logDebug("allocNodeReq=$req")
        val reqParser = {
            NodeServerJni.createAllocNodeServerBeanReq(req)
        }
        val respParser = {
            bs: ByteArray ->
            NodeServerJni.parseAllocNodeServerBeanResp(bs)
        }
        // Turns a parsed response with a non-zero code into a failure carrying the server's msg,
        // or an empty message if msg is null. Because request already treats that parse as a
        // success, dbAvailableIndex is still updated.
        val allocCallback = object : TcpCallback<AllocNodeServerBean> {
            override fun onResponse(data: AllocNodeServerBean) {
                LogUtils.logInfoObject(data)
                if (data.code == 0) {
                    callback.onResponse(data)
                } else {
                    callback.onFailure(TcpException(data.msg.orEmpty()))
                }
            }

            override fun onFailure(e: TcpException) {
                callback.onFailure(e)
            }

        }
        // 可用的数据库
        val index = dbAvailableIndex.get()
        // 列表
        val dbList = dbServerList
        val dbTotalNum = dbList.size
        if (dbTotalNum == 0) {
            // Goes through allocCallback, which passes the failure straight on to callback.
            allocCallback.onFailure(TcpException("参数校验异常：服务器列表为空"))
            return
        }
        request(
            reqIndex = index,
            reqCount = 0,
            dbTotalNum = dbTotalNum,
            dbList = dbList,
            kClazz = AllocNodeServerBean::class,
            reqParser = reqParser,
            respParser = respParser,
            callback = allocCallback,
            waitTime = 0L
        )
    }

    // Vip用户流量控制
    fun requestFlowControl(
        hasFlow: Short, // 仅接受0、1、2、3
        callback: TcpCallback<FlowControlResp>
    ) {
        // Values other than 0 to 3 are rejected before any request is built or sent.
        if (hasFlow == 0.toShort() || hasFlow == 1.toShort() || hasFlow == 2.toShort() || hasFlow == 3.toShort()) {

        } else {
            callback.onFailure(TcpException("error param hasFlow -> ${hasFlow.toInt()} "))
            return
        }
        val req = FlowControlReq()
        val loginResp = UserRepository.loginResp
        val userInfo = UserRepository.userInfo
        req.appType = AppChannel.getPlatformCode().toInt()
        req.userId =  loginResp?.userId ?: -1
        // Reports member type 2 when isVip equals 2 or when the remaining-time string is
        // non-empty, and 1 otherwise.
        req.vipType = (if (userInfo?.isVip == 2) 2
            else if (UserRepository.getRemainingTimeStr().isNotEmpty()) 2 else 1).toShort() // 会员类型，1普通用户，2会员用户
        req.hasFlow = hasFlow
        // 可用的数据库
        val index = dbAvailableIndex.get()
        // 列表
        val dbList = dbServerList
        val dbTotalNum = dbList.size
        if (dbTotalNum == 0) {
            callback.onFailure(TcpException("参数校验异常：服务器列表为空"))
            return
        }
        // The same failover path as the other requests; waitTime 0 is passed through to TcpRequest
        // unchanged, as with client info and allocation, while the node list uses 2000.
        request(
            reqIndex = index,
            reqCount = 0,
            dbTotalNum = dbTotalNum,
            dbList = dbList,
            kClazz = FlowControlResp::class,
            reqParser = {
                NodeServerJni.createFlowControlReq(req)
            },
            respParser = {
                bs ->
                NodeServerJni.parseAFlowControlResp(bs)
            },
            callback = callback,
            waitTime = 0L
        )
    }
}
