/*
 * VIP prompt that reports the user's choice through two optional callbacks. The open button runs
 * clickOpenVipListener and then dismisses the dialog. Back-button cancellation runs closeListener.
 * Outside taps are ignored.
 */
package com.velvibex.huicheng.box.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogOpenVipBinding
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.setOnFastClickListener

class OpenVipDialog(val activity: AppCompatActivity) :
    BaseDialog<DialogOpenVipBinding>(activity, R.style.base_dialog) {


    init {
        LogUtils.logDebug("init")
    }

    /**
     * Both listeners are read when the click or cancel happens, so they can be assigned any time
     * before then.
     */
    var clickOpenVipListener: (() -> Unit)? = null

    var closeListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        // This fires on cancel only, so the dismiss after the open button does not also run
        // closeListener.
        setOnCancelListener {
            LogUtils.logDebug("cancel dialog")
            closeListener?.invoke()
        }
        binding.openVip.setOnFastClickListener {
            clickOpenVipListener?.invoke()
            dismiss()
        }
    }


}
