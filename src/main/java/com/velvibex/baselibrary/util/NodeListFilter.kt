/*
 * Pings every server node in parallel, stores each result in the node's timeDelay, then sorts the
 * list by getSortValue. It then drops hidden nodes and nodes whose delay equals the threshold, and
 * moves top-listed nodes to the front before handing the list to the callback. start must run
 * first, because it fills the lateinit list and callback that every other method reads.
 */
package com.velvibex.baselibrary.util

import com.velvibex.baselibrary.data.model.tcp.NodeServer
import com.velvibex.baselibrary.data.model.tcp.getSortValue
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.net.ping.PingClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class NodeListFilter {

    //服务器节点列表
    private lateinit var nodeList: List<NodeServer>
    private lateinit var finishCallback: (List<NodeServer>) -> Unit


    /**
     * Returns at once. The ping work runs on GlobalScope, so onFinish fires later through post2.
     */
    fun start(nodeList: List<NodeServer>, onFinish: (List<NodeServer>) -> Unit) {
        this.nodeList = nodeList
        this.finishCallback = onFinish
        GlobalScope.launch {
            testDelay()
        }
    }

    /**
     * 取最大ping值
     */
    private fun getMaxTimeDelay(): Int {
        var timeDelay = -1
        for (node in nodeList) {
            // Nodes whose delay equals the threshold are left out of the maximum. With none left,
            // or an empty list, the result stays -1.
            if (timeDelay < node.timeDelay && node.timeDelay != getThreshold()) {
                timeDelay = node.timeDelay
            }
        }
        return timeDelay
    }

    /**
     * ping阈值
     */
    private fun getThreshold(): Int {
        val sortTimeDelay = InitRepository.getConfig()?.dbServer?.sortTimeDelay?.threshold ?: 0
        // Example: a missing or zero configured threshold gives 400, so the returned value is 800.
        val max = if (sortTimeDelay > 0) sortTimeDelay else 400
        return 2 * max
    }


    /**
     * 从低到高排序
     */
    private fun sortList(): List<NodeServer> {
        // The maximum is computed once and passed to getSortValue for every comparison, so all
        // nodes are ranked against the same value.
        val maxDelay = getMaxTimeDelay()
        LogUtils.logDebug("maxDelay=${maxDelay}")
        //升序
        return nodeList.sortedWith(Comparator { n1, n2 -> n1.getSortValue(maxDelay) - n2.getSortValue(maxDelay) })
    }

    /**
     * 测试时延
     */
    private fun testDelay() = runBlocking {
        val start = System.currentTimeMillis()
        // Starts one async ping per node, each with an 8000 ms timeout and the doubled threshold,
        // and sets each node's timeDelay as a side effect. Awaiting them in order inside
        // runBlocking holds this coroutine until every ping has finished.
        val result = nodeList.map { node ->
            var timeOut = 8000
            GlobalScope.async { PingClient.ping(getThreshold(), node.ip!!, timeOut).apply { node.timeDelay = this } }// 批量发动ping任务
            }.map {
                it.await()
            }
        // The sum only feeds the log line below.
        val result2 = result.sum()
        LogUtils.logDebug("upd test time=${System.currentTimeMillis() - start}|sum=${result2}")
        //TODO 置顶ip请求无法通信 设置无穷大timeDelay
        val sortedList = sortList()
        //隐藏节点
        val filterList = filterShowNode(sortedList)
        //置顶节点
        filterTopNode(filterList)
        // filterTopNode reorders filterList in place, so the list handed to the callback already
        // has top nodes first.
        post2 { finishCallback(filterList) }
    }

    /**
     * 过滤置顶节点
     */
    private fun filterTopNode(list: MutableList<NodeServer>): List<NodeServer> {
        val realTopList = arrayListOf<NodeServer>()
        val ips = InitRepository.getConfig()?.dbServer?.topList
        if (ips?.isNotEmpty() == true) {
            for (node in list) {
                // Top nodes keep their delay order among themselves because list is already
                // sorted.
                if (ips.contains(node.ip)) {
                    realTopList.add(node)
                }
            }
        }
        LogUtils.logInfo("realTopList=${realTopList}")
        list.removeAll(realTopList)//移除所有置顶的
        list.addAll(0, realTopList)//置顶最前面
        return list
    }

    /**
     * 过滤隐藏节点
     */
    private fun filterShowNode(sortedList: List<NodeServer>): MutableList<NodeServer> {
        val filterList = arrayListOf<NodeServer>()
        val ips = InitRepository.getConfig()?.dbServer?.hideList
        for (node in sortedList) {
            // A node is kept only if its ip is not in the hide list, where a missing list hides
            // nothing, and its delay differs from the threshold.
            if(ips?.contains(node.ip) != true && node.timeDelay != getThreshold()) {
                filterList.add(node)
            }
        }
        return filterList
    }

}
