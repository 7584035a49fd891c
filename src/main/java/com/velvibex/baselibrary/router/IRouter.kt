/*
 * Declares the routing contract: init once, then start by path with arguments, an optional
 * activity and a request code. The Pair overload unpacks into the four-argument form; for example,
 * a null pair gives activity null and requestCode -1.
 */
package com.velvibex.baselibrary.router

import android.app.Activity
import android.content.Context

interface IRouter {
    fun init(context: Context)
    fun start(
        schema: String,
        args: MutableMap<String, Any?> = mutableMapOf(),
        activity: Activity? = null,
        requestCode: Int = -1
    ): Boolean
    fun start(
        schema: String,
        args: MutableMap<String, Any?> = mutableMapOf(),
        requestActivity: Pair<Activity, Int>? = null
    ): Boolean {
        val activity = requestActivity?.first
        val requestCode = requestActivity?.second ?: -1;
        return start(schema, args, activity, requestCode);
    }

}
