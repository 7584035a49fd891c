package com.velvibex.baselibrary.web

import android.content.Context

/**
 * Decides for a web route's URL whether the app handles it itself instead of opening a page.
 */
interface HcWeb {
    /** Returns (intercepted, the URL to open); by default every URL opens as given. */
    fun interceptUrl(ctx: Context, url: String?, fromRouter: Boolean): Pair<Boolean, String?> = false to url
}
