/*
 * Keeps build metadata by passing each setter's value into the shared AppConfig fields. toString
 * reads AppConfig when it is called, so it only shows values once the setters have run. The debug
 * flag is stored but left out of that string. cachedClass is the one value kept in this object
 * itself, behind a plain getter and setter.
 */
package com.velvibex.baselibrary.util

object BuildInfo {

    /**
     * Setters write to AppConfig, which toString reports.
     */
    fun setBuildInfo(buildInfo: String) {
        AppConfig.buildInfo = buildInfo
    }

    fun setBuildFlag(debug: Boolean) {
        AppConfig.debug = debug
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
     * Nothing reads or assigns these fields.
     */
    private var buildInfo = ""
    private var isJenkins = ""
    private var channelName = ""
    private var spId = ""
    private var tgyId = ""
    private var innerTestCode = ""
    private var buildModule = ""
    /**
     * Starts as null, and getCachedClass hands back whatever was last given to setCachedClass,
     * null included.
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

    /**
     * Each key is printed next to its matching AppConfig field, in a fixed order.
     */
    override fun toString(): String {
        return "BUILD_INFO=${AppConfig.buildInfo}, IS_JENKINS=${AppConfig.isJenkins}, CHANNEL_NAME=${AppConfig.channelName}," +
                " SP_ID=${AppConfig.spId}, TGY_ID=${AppConfig.tgyId}, INNER_TEST_CODE=${AppConfig.innerTestCode}, BUILD_MODULE=${AppConfig.buildModule}"
    }
}
