/*
 * Holds the selected server environment (production, dev or test) and persists its index in shared
 * preferences through SPStaticUtils. Each environment is mapped to a list of four domains. env and
 * evnStr are computed once when HcEnv initializes. A later setEnvIndex therefore changes
 * getEnvName but not env, which urlWithEnv uses.
 */
package com.velvibex.baselibrary.net

import com.blankj.utilcode.util.SPStaticUtils

/**
 * 保存环境
 */
object HcEnv {
    private const val DEFAULT_ENV = 0
    private const val ENV_KEY = "env"

    /**
     * Every entry lists its four hosts in the same order, because urlWithEnv swaps domains by
     * matching position.
     */
    data class Env(
        private val index: Int, // 0: mainEnv;1:devEnv;2:testEnv;
        val name:String,
        val domains: List<String>
    )

    val evnArray:Array<Env> = arrayOf(
        Env(0,
            "正式环境",
            listOf(
                "www.appsite.example",
                "my.appsite.example",
                "api.appsite.example",
                "notify.appsite.example")),
        Env(1,
            "研发环境",
            listOf(
                "www-dev.appsite.example",
                "my-dev.appsite.example",
                "api-dev.appsite.example",
                "notify-dev.appsite.example")),
        Env(2,
            "测试环境",
            listOf(
                "www-test.appsite.example",
                "my-test.appsite.example",
                "api-test.appsite.example",
                "notify-test.appsite.example"))
    )

    /**
     * envInt 0/1/2
     */
    var envInt:Int = -1
        get() {
            // A field value of -1 means not yet loaded, so the stored index is read, with 0 as the
            // default.
            var index = field
            if(index == -1) {
                index = SPStaticUtils.getInt(ENV_KEY, DEFAULT_ENV)
            }
            if(index < 0 || index>2) {
                index = 0
            }
            // Goes through the setter, caching the index and persisting it when it differs. For
            // example, a stored 5 is clamped to 0, and 0 is then written back.
            envInt = index
            return index
        }
        set(value) {
            if(value != field) {
                field = value
                SPStaticUtils.put(ENV_KEY, value)
            }
        }

    /**
     * Evaluated once at initialization.
     */
    val env:Env = evnArray[envInt]

    val evnStr:String = evnArray[envInt].name

    val instance: HcEnv
        get() = this

    fun getEnvIndex(): Int = envInt

    fun setEnvIndex(index: Int) {
        envInt = index
    }

    fun getEnvName(): String = evnArray[envInt].name

    fun getEnvs(): List<Env> = evnArray.toList()
}
