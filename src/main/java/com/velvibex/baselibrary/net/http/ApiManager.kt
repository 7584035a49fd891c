package com.velvibex.baselibrary.net.http

import com.velvibex.baselibrary.net.HcEnv
import com.velvibex.baselibrary.util.AppContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Builds the backend's Retrofit services on the current environment's API host. */
class ApiManager private constructor() {
    companion object {
        /** "host:port" of a backend to use instead of the environment's API host, e.g. the stand-in in stubs/. */
        const val SERVER_PROPERTY = "hc.api.server"

        /**
         * One Retrofit per process. The system property is read once, when it is first used.
         */
        @JvmStatic
        val instance: ApiManager by lazy { ApiManager() }
    }

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(SERVER_PROPERTY)?.let { "http://$it/" } ?: "https://${HcEnv.env.domains[2]}/")
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        // results reach the callers on the main thread, as Retrofit does by itself on a device
        .callbackExecutor { AppContext.getMainHandler().post(it) }
        .build()

    private val myServiceApi: MyServiceApi = retrofit.create(MyServiceApi::class.java)
    private val userServiceApi: UserServiceApi = retrofit.create(UserServiceApi::class.java)

    fun chargeApi(): MyServiceApi = myServiceApi

    fun userServiceApi(): UserServiceApi = userServiceApi
}
