/*
 * Shows the VPN-permission prompt with a retry button whose handler the caller supplies. The
 * dialog can be cancelled, but not by touching outside it.
 */
package com.velvibex.huicheng.box.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogVpnPermissionBinding

/**
 * 打开VPN权限的弹窗
 */
class VpnPermissionDialog(context: Context) :
    BaseDialog<DialogVpnPermissionBinding>(context, R.style.failure_dialog) {
    init {
        LogUtils.logDebug("init")
    }

    /**
     * On each tap, the caller's listener runs before the dialog dismisses itself, so the listener
     * runs while the dialog is still showing.
     */
    fun setRetryPermissionListener(listener: View.OnClickListener) {
        binding.retryVpnPermission.setOnFastClickListener {
            listener.onClick(it)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

}
