/*
 * Wraps a Kotlin lambda as a Runnable so it can be passed to Handler.post.
 */
package com.velvibex.baselibrary.util

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() = function()
}
