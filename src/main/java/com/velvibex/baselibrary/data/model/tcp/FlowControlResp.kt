package com.velvibex.baselibrary.data.model.tcp

/** Flow-control answer; the tunnel engine reads it, and the next poll comes after [nextUpdatePeriod] s. */
class FlowControlResp {
    /**
     * In seconds, e.g. 30 means the next poll comes 30 s later; 0 when absent.
     */
    var nextUpdatePeriod: Int = 0

    override fun toString() = "FlowControlResp(nextUpdatePeriod=$nextUpdatePeriod)"
}
