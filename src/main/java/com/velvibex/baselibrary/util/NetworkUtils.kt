/*
 * Turns a numeric IPv4 or IPv6 literal into an InetAddress with Os.inet_pton, trying IPv4 first.
 * Below API 29, an IPv6 match is re-parsed through the reflected method supplied by
 * ParseNumericAddressLookup.
 */
package com.velvibex.baselibrary.util

import android.os.Build
import android.system.Os
import android.system.OsConstants
import java.net.InetAddress

private val parseNumericAddress by lazy(ParseNumericAddressLookup)

fun String?.parseNumericAddress(): InetAddress? {
    var address = Os.inet_pton(OsConstants.AF_INET, this)
    if (address == null) {
        address = Os.inet_pton(OsConstants.AF_INET6, this)
        if (address != null) {
            if (Build.VERSION.SDK_INT < 29) {
                return parseNumericAddress.invoke(null, this) as InetAddress
            }
        }
    }
    return address
}

fun printLog(t: Throwable) {
    LogUtils.logDebug(t.message)
    t.printStackTrace()
}
