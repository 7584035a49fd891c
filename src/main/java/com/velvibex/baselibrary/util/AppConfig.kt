package com.velvibex.baselibrary.util

/**
 * The global build and runtime flags: BuildInfo writes them at start, the base library reads them.
 */
object AppConfig {
    var buildInfo = ""
    var isJenkins = ""
    var channelName = ""
    var spId = ""
    var tgyId = ""
    var innerTestCode = ""

    /** The build module, "hc_box" or "hc_mobile": the platform the app runs as. */
    var buildModule = ""

    /** Debug mode: set from the build flag, toggled on the developer page, synced to the VPN process. */
    var debug = false
        set(value) {
            field = value
            // Kept in step, so code reading BuildConfig.DEBUG always sees the same mode as debug.
            BuildConfig.DEBUG = value
        }

    var skipChannelCheck = false

    const val PUSH_TAG = "hc_push"
}
