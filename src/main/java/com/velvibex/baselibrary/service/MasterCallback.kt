/*
 * Receives MasterConnection status changes, with an optional message that defaults to empty.
 */
package com.velvibex.baselibrary.service

interface MasterCallback {
    fun onStatusChange(status: MasterConnection.Status, msg: String = "")
}
