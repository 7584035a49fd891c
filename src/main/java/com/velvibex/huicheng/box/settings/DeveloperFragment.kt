/*
 * Shows a developer screen with build, package, channel and environment details, and offers three
 * actions. Picking a new network environment wipes local storage, saves the index in NetEnv, and
 * exits the app after 2 seconds through RestartAppAction. The debug label flips AppConfig.debug
 * and syncs it through ServiceMessenger. The clear button wipes storage, asks ActivityManager to
 * clear user data, and exits after 100 ms through ClearUserDataAction.
 */
package com.velvibex.huicheng.box.settings

import android.app.ActivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.CleanUtils
import com.velvibex.baselibrary.listener.IOnKeyListener
import com.velvibex.baselibrary.net.NetEnv
import com.velvibex.baselibrary.service.ServiceMessenger
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.util.postDelay
import com.velvibex.huicheng.box.databinding.FragmentDeveloperBinding

class DeveloperFragment : BaseFragment<FragmentDeveloperBinding>(), IOnKeyListener {

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super<IOnKeyListener>.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super<IOnKeyListener>.onKeyUp(keyCode, event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buildInfo.text = AppConfig.buildInfo
        binding.packageName.text = "包名：${requireContext().packageName}"
        binding.isJenkins.text = "是否为Jenkins打包：${AppConfig.isJenkins}"
        binding.channelName.text = "渠道名：${AppConfig.channelName}"
        binding.tgyId.text =
            "spid=${AppConfig.spId}, tgyid=${AppChannel.getTgyId()}, local_tgyid=${AppConfig.tgyId}"
        binding.env.text = "当前环境：${NetEnv.instance.getEnvName()}"
        binding.env.setOnClickListener {
            // Read once when the dialog opens, so picking the already-current entry does nothing;
            // with index 1 current, choosing 1 is ignored and choosing 0 wipes and exits.
            val envIndex = NetEnv.instance.getEnvIndex()
            MaterialDialog(requireContext())
                .title(text = "环境选择")
                .listItemsSingleChoice(items = NetEnv.instance.getEnvs().map { it.name },
                    initialSelection = envIndex,
                    selection = { _, index, text ->
                        if (envIndex != index) {
                            ToastUtils.showDefault("环境已变更，程序将会立即关闭")
                            binding.env.text = "当前环境：$text"
                            // These cleaning calls run before setEnvIndex, so they cannot erase
                            // the newly written index.
                            CleanUtils.cleanInternalCache()
                            CleanUtils.cleanInternalFiles()
                            CleanUtils.cleanInternalDbs()
                            CleanUtils.cleanInternalSp()
                            CleanUtils.cleanExternalCache()
                            NetEnv.instance.setEnvIndex(index)
                            // The toast shown above stays up for the 2000 ms before the app exits.
                            postDelay(2000L, RestartAppAction)
                        }
                    })
                .positiveButton(text = "确定")
                .show()
        }
        binding.debugMode.text = "调试模式：${if (AppConfig.debug) "开" else "关"}"
        binding.debugMode.setOnClickListener {
            // The flag is flipped first, so both the sync and the label use the new value.
            AppConfig.debug = !AppConfig.debug
            ServiceMessenger.Main.syncMainData(AppConfig.debug)
            binding.debugMode.text = "调试模式：${if (AppConfig.debug) "开" else "关"}"
        }
        binding.clear.setOnClickListener {
            CleanUtils.cleanInternalCache()
            CleanUtils.cleanInternalFiles()
            CleanUtils.cleanInternalDbs()
            CleanUtils.cleanInternalSp()
            CleanUtils.cleanExternalCache()
            val activityManager = ContextCompat.getSystemService(requireContext(), ActivityManager::class.java)
            // When the service lookup returns null this step is skipped, but the exit below is
            // still posted.
            activityManager?.clearApplicationUserData()
            postDelay(100, ClearUserDataAction)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
