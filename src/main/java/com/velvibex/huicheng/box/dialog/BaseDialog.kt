/*
 * Base class for the app's dialogs that logs any exception from cancel, dismiss or show as a
 * warning instead of throwing it. After a successful show, it narrows the window to one third of
 * the screen width and lets the height wrap the content.
 */
package com.velvibex.huicheng.box.dialog

import android.content.Context
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.velvibex.baselibrary.ui.BaseBindingDialog
import com.velvibex.baselibrary.util.LogUtils

abstract class BaseDialog<VB : ViewBinding?>
    (context: Context, themeResId: Int) : BaseBindingDialog<VB>(context, themeResId) {


    override fun cancel() {
        try {
            super.cancel()
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
        }
    }

    override fun show() {
        LogUtils.logExecuteDebug()
        try {
            super.show()

            // The layout is set only after super.show() returns, and integer division drops any
            // remainder: a 1080 px screen gives 360 px, and 1000 px gives 333 px.
            val screenWidth = ScreenUtils.getScreenWidth()

            // 计算新的宽度
            val dialogWidth = screenWidth / 3

            // 更新 Dialog 的布局参数
            window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
            // If super.show() throws, the resize step is skipped and the exception is not
            // rethrown.
            LogUtils.logWarnObject(e)
        }
    }

}
