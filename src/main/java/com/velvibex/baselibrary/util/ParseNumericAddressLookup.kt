/*
 * Resolves InetAddress's declared parseNumericAddress(String) by reflection and makes it
 * accessible, serving as the lazy initializer function.
 */
package com.velvibex.baselibrary.util

import android.annotation.SuppressLint
import java.lang.reflect.Method
import java.net.InetAddress

internal object ParseNumericAddressLookup : () -> Method {
    @SuppressLint("DiscouragedPrivateApi")
    override fun invoke(): Method {
        return InetAddress::class.java.getDeclaredMethod(
            "parseNumericAddress", String::class.java
        ).apply { isAccessible = true }
    }
}
