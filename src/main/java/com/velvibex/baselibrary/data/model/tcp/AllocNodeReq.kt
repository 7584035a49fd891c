/*
 * Fields of a node allocation request, which NodeServerJni.createAllocNodeServerBeanReq turns into
 * bytes.
 */
package com.velvibex.baselibrary.data.model.tcp

import com.velvibex.baselibrary.util.toJson

/** Node allocation request; NodeServerJni encodes its fields. */
class AllocNodeReq {
    var token: String? = null
    var machineCode: String = ""
    var userId: Int = 0
    var userName: String = ""
    var userType: Int = 0
    var modeType: Int = 0
    var verno: String = ""
    var mid: Long = 0
    var spid: Int = 0
    var appType: Int = 0
    var lineId: Int = 0
    var usedFstChan: Int = 0
    /**
     * Empty by default; each row is its own IntArray, so rows may differ in length.
     */
    var ids: Array<IntArray> = emptyArray()

    override fun toString() = toJson()
}
