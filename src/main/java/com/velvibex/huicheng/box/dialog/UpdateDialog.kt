/*
 * Shows the upgrade prompt and drives it from two SplashViewModel streams observed in the
 * constructor. Download state codes restyle the button and progress bar. Update info fills the
 * message, picks what cancelling does and shows the dialog. Tapping the button in onCreate starts
 * the download through the view model, and its later states flow back into the first observer.
 */
package com.velvibex.huicheng.box.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.compareVersion
import com.velvibex.baselibrary.util.isValidVersion
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.baselibrary.viewmodel.SplashViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogUpdateBinding

/**
 * 软件升级弹窗
 */
class UpdateDialog(context: Context, private val splashViewModel: SplashViewModel) :
    BaseDialog<DialogUpdateBinding>(context, R.style.base_dialog) {


    init {
        LogUtils.logDebug("init")

        // The context is cast to LifecycleOwner here, so a context that is not one throws
        // ClassCastException. The cast also lets the second observe pass context directly.
        splashViewModel.downloadState().observe(context as LifecycleOwner, Observer {
            when {
                it == 200 -> {
                    binding.downloadProgress.visibility = View.VISIBLE
                    binding.updateBtn.text = "正在下载"
                    binding.updateBtn.background = null
                    binding.updateBtn.setTextColor(Color.parseColor("#aaaaaa"))
                }
                // Branch order matters: 200 is matched first, so 300 and 400 reach their branches
                // only when shouldShowProgress returns false for them.
                SplashViewModel.helper().shouldShowProgress(it!!) -> {
                    binding.downloadProgress.progress = it
                }
                it == 300 -> {
                    binding.updateBtn.text = "下载完成"
                    binding.updateBtn.setTextColor(Color.WHITE)
                    binding.downloadProgress.progress = 100
                }
                it == 400 -> {
                    binding.updateBtn.text = "下载失败"
                }
            }
        })

        splashViewModel.updateInfo().observe(context, Observer {
            it?.let {
                binding.updateText.text = it.message
                val clientVersion = AppChannel.getFullVersion()
                val minSupportVersion = it.minSupportVersion
                //是否能正常取消弹窗
                if (isValidVersion(it.minSupportVersion) && minSupportVersion != null
                    && minSupportVersion.compareVersion(clientVersion) == 1) {
                    setOnCancelListener {
                        AppChannel.exitApp()
                    }
                } else {
                    setOnCancelListener {
                        splashViewModel.finishApp(willFinishApp = true)
                    }
                }
                // The dialog appears only when non-null update info arrives.
                show()
            }
            LogUtils.logDebugObject(it)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        binding.updateBtn.setOnFastClickListener {
            binding.downloadProgress.visibility = View.VISIBLE
            // A finished download keeps its label, but startDownload is still called on every tap.
            if (binding.updateBtn.text != "下载完成") {
                binding.updateBtn.text = "开始下载"
                binding.updateBtn.setTextColor(Color.parseColor("#aaaaaa"))
            }
            binding.updateBtn.background = null
            splashViewModel.startDownload()
        }
    }

}
