/*
 * Exposes NodeServerRepository's node list and auto mode to a screen as LiveData. start() takes
 * the repository's list if it has one; otherwise it polls every 2000 ms, up to 10 times, and
 * publishes an empty NodeServerListBean after the last miss. After that it mirrors the
 * repository's LiveData for the owner's lifetime. Node and mode choices are written straight to
 * the repository, and onCleared stops any polling.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velvibex.baselibrary.data.model.tcp.NodeServer
import com.velvibex.baselibrary.data.model.tcp.NodeServerListBean
import com.velvibex.baselibrary.data.repo.GlobalRepository
import com.velvibex.baselibrary.data.repo.NodeServerRepository
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.PollingHandler

class ChooseLineViewModel(app: Application) : AndroidViewModel(app) {

    private val _nodeServerListBean = MutableLiveData<NodeServerListBean>().apply { value = null }
    val nodeServerListBean: LiveData<NodeServerListBean> = _nodeServerListBean
    private var nodeServerRepository: NodeServerRepository = NodeServerRepository
    private var tpRepository = GlobalRepository
    private var pollingHandler: PollingHandler? = null

    val isAutoModeLiveData = MutableLiveData<Boolean>().apply { value = NodeServerRepository.isAutoMode() }

    /**
     * Selects the first node in the list, or clears the selection when there is no list or the
     * list is empty.
     */
    fun setAutoNode(){
        LogUtils.logExecuteDebug()
        val nodeServerList = nodeServerRepository.getNodeServerList()
        if (nodeServerList != null && nodeServerList.getNodeList().isNotEmpty()){
            setSelectedNode(nodeServerList.getNodeList()[0])
        }else{
            setSelectedNode(null)
        }

    }

    fun start(lifecycleOwner: LifecycleOwner) {
        val nodeServerList = nodeServerRepository.getNodeServerList()
        if (nodeServerList == null){
            //周期请求节点列表
            pollingHandler =
                PollingHandler.liveInstance(period = 2000, maxTimes = 10) { curTimes ->
                    val requestResult = nodeServerRepository.getNodeServerList()
                    // Any non-null list counts as success, and the block then stops polling.
                    val result = requestResult != null
                    LogUtils.logInfo("get nodeServerList result = $result, curTimes=$curTimes")
                    if (result) {
                        _nodeServerListBean.value = requestResult
                        stop()
                    } else {
                        // On the tenth miss an empty bean is published in place of null.
                        if (curTimes == 10) {
                            _nodeServerListBean.value = NodeServerListBean()
                        }
                    }
                }
        }else{
            _nodeServerListBean.value = nodeServerList
        }

        //监听节点列表
        _nodeServerListBean.value = nodeServerRepository.getNodeServerList()

        // Both observers are tied to lifecycleOwner, so calling start twice with the same owner
        // registers a second pair of observers.
        nodeServerRepository.getNodeServerListLiveData().observe(lifecycleOwner) { list ->
            _nodeServerListBean.value = list
        }
        nodeServerRepository.getAutoModeLiveData().observe(lifecycleOwner) {
            isAutoModeLiveData.value = it
        }
    }

    override fun onCleared() {
        super.onCleared()
        pollingHandler?.stop()
        pollingHandler = null
    }

    fun setAutoMode(isAuto: Boolean) {
        LogUtils.logDebug("isAutoMode=$isAuto")
        nodeServerRepository.setAutoMode(isAuto)
    }

    fun setSelectedNode(node: NodeServer?) {
        LogUtils.logDebug("selectedNode=$node")
        nodeServerRepository.setSelectedNode(node)
    }

    fun getSelectedNode(): NodeServer? {
        return nodeServerRepository.getSelectedNode()
    }

    fun getAccelerateSuccessNode(): NodeServer? {
        return nodeServerRepository.getAccelerateSuccessNode()
    }

    fun isAutoMode() = nodeServerRepository.isAutoMode()

    fun isTping() = tpRepository.isTping()

    companion object
}
