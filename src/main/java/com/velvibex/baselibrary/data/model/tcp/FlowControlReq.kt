package com.velvibex.baselibrary.data.model.tcp

/** Flow-control request; NodeServerJni encodes its fields. */
class FlowControlReq {
    var appType: Int = 0
    var userId: Int = 0
    /**
     * vipType and hasFlow are Short, unlike the Int fields above.
     */
    var vipType: Short = 0
    var hasFlow: Short = 0
}
