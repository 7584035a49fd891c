package com.velvibex.baselibrary.data.model.tcp

/** The node servers of one line. */
class NodeServerListBean {
    /**
     * Empty rather than null when no nodes are set.
     */
    var nodeList: List<NodeServer> = emptyList()
}
