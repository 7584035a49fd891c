/*
 * Closed state set: Initial carries message and report flag; four singletons.
 */
package com.velvibex.baselibrary.viewmodel

sealed class TpStatus {

    data class Initial(val errMsg: String = "", val report: Boolean = true) : TpStatus()

    object AllocNodeServer: TpStatus()

    object CreateMasterConnection : TpStatus()

    object PlayEndAnim : TpStatus()

    object Success : TpStatus()
}
