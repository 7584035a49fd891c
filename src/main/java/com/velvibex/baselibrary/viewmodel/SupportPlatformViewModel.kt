/*
 * Reads the supported platform names from the init configuration held by InitRepository. onCleared
 * adds nothing beyond the base class.
 */
package com.velvibex.baselibrary.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velvibex.baselibrary.data.repo.InitRepository

class SupportPlatformViewModel(app: Application) : AndroidViewModel(app) {

    private val initRepository = InitRepository.instance

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 获取支持的平台列表
     */
    fun getSupportPlatforms(): List<String> {
        val initRespBean = initRepository.getInitConfig()
        // Gives an empty list when the init config or its supportPlatform is null.
        return initRespBean?.supportPlatform ?: ArrayList()
    }
}
