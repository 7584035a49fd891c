/*
 * Shows the VIP experience-time prompt and passes its two user actions to callbacks set by the
 * caller. A cancel runs closeListener, and tapping getVip runs clickGetVipListener.
 */
package com.velvibex.huicheng.box.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogVipExperienceTimeBinding

class VipExperienceTimeDialog(activity: AppCompatActivity) :
    BaseDialog<DialogVipExperienceTimeBinding>(
        activity, R.style.base_dialog) {
    /**
     * Both callbacks are optional; while one is null, its action does nothing.
     */
    var clickGetVipListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    init {
        LogUtils.logDebug("init")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside touches are ignored, so closeListener runs only on other cancels, such as back.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        setOnCancelListener {
            LogUtils.logDebug("cancel dialog")
            closeListener?.invoke()
        }
        binding.getVip.setOnFastClickListener {
            clickGetVipListener?.invoke()
        }
    }
}
