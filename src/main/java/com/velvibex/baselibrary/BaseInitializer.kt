/*
 * Runs the base library's set-ups in order on the Application: context, utilities, router, SDKs,
 * push, tracking, log uploader, then the init-config request.
 */
package com.velvibex.baselibrary

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.velvibex.baselibrary.data.repo.InitRepository
import com.velvibex.baselibrary.log.LogUploader
import com.velvibex.baselibrary.push.PushHelper
import com.velvibex.baselibrary.router.RouterProxy
import com.velvibex.baselibrary.tracking.EventTracker
import com.velvibex.baselibrary.util.AppContext

/** Starts the base library's parts once, at app start. */
object BaseInitializer {
    fun initialize(app: Application) {
        AppContext.init(app)
        Utils.init(app)
        RouterProxy.init(app)
        ThirdLibRegister.instance.register(app)
        PushHelper.initPush(app)
        EventTracker.init(app)
        // Set before the request below, so its LogUtils lines are recorded and not only printed.
        InitRepository.logUploader = LogUploader().apply { init() }
        InitRepository.instance.requestInitConfig()
    }
}
