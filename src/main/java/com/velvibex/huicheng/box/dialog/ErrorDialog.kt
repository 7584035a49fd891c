/*
 * Error popup whose text is set through setErrorMsg and which closes from its confirm button. Back
 * can cancel it, but taps outside do not.
 */
package com.velvibex.huicheng.box.dialog

import android.content.Context
import android.os.Bundle
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogErrorBinding
import com.velvibex.baselibrary.util.setOnFastClickListener

class ErrorDialog(context: Context) : BaseDialog<DialogErrorBinding>(context, R.style.failure_dialog) {


    /**
     * Replaces any message shown earlier.
     */
    fun setErrorMsg(errorMsg: String) {
        binding.failureText.setText(errorMsg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        // Confirm only dismisses the dialog and runs no callback.
        binding.confirm.setOnFastClickListener {
            dismiss()
        }
    }
}
