/*
 * One node server of a line's list: its IP and timeDelay.
 */
package com.velvibex.baselibrary.data.model.tcp

class NodeServer {
    var ip: String? = null
    var timeDelay: Int = 0
}
