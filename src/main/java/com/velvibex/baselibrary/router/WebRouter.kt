package com.velvibex.baselibrary.router

import android.app.Activity

/**
 * The router the app calls; every start goes through RouterProxy.
 */
object WebRouter {
    /**
     * args is copied into a new mutable map, so RouterProxy never changes the caller's map.
     */
    @JvmStatic
    @JvmOverloads
    fun start(
        schema: String,
        args: Map<String, Any?> = emptyMap(),
        activity: Activity? = null,
        requestCode: Int = -1
    ): Boolean = RouterProxy.start(schema, args.toMutableMap(), activity, requestCode)

    /**
     * mode is not read; this is start(schema) with all defaults.
     */
    @JvmStatic
    fun start(mode: RouteMode, schema: String): Boolean = start(schema)
}
