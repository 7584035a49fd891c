package com.velvibex.baselibrary.util

object BuildInfo {

    /**
     * Setters write to AppConfig, not to this object's private fields, so toString always reports
     * the initial empty values.
     */
    fun setBuildInfo(buildInfo: String) {
        AppConfig.buildInfo = buildInfo
    }

    fun setBuildFlag(flagCode: Boolean) {
        AppConfig.debug = flagCode
    }

    fun setIsJenkins(isJenkins: String) {
        AppConfig.isJenkins = isJenkins
    }

    fun setChannelName(channelName: String) {
        AppConfig.channelName = channelName
    }

    fun setSpId(spId: String) {
        AppConfig.spId = spId
    }

    /**
     * Only toString reads these fields; nothing shown assigns them.
     */
    private var buildInfo = ""
    private var isJenkins = ""
    private var channelName = ""
    private var spId = ""
    private var tgyId = ""
    private var innerTestCode = ""
    private var buildModule = ""
    /**
     * Read and written only through getCachedClass and setCachedClass, with no synchronization.
     */
    private var cachedClass: Class<*>? = null

    fun getCachedClass(): Class<*>? = cachedClass

    fun setCachedClass(cachedClass: Class<*>?) {
        this.cachedClass = cachedClass
    }

    fun setTgyId(tgyId: String) {
        AppConfig.tgyId = tgyId
    }

    fun setInnerTestCode(innerTestCode: String) {
        AppConfig.innerTestCode = innerTestCode
    }

    fun setBuildModule(buildModule: String) {
        AppConfig.buildModule = buildModule
    }

    override fun toString(): String {
        return "BUILD_INFO=${buildInfo}, IS_JENKINS=${isJenkins}, CHANNEL_NAME=${channelName}," +
                " SP_ID=${spId}, TGY_ID=${tgyId}, INNER_TEST_CODE=${innerTestCode}, BUILD_MODULE=${buildModule}"
    }
}
