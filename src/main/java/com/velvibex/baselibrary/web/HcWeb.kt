package com.velvibex.baselibrary.web

import android.content.Context
import com.velvibex.baselibrary.net.urlWithEnv
import com.velvibex.baselibrary.router.WebRouter

/**
 * Decides for a web route's URL whether the app handles it itself instead of opening a page.
 */
interface HcWeb {
    /**
     * Returns (intercepted, the URL to open). An app link (`tp2cn://...`) opens its native page and
     * is intercepted; a web URL opens on the site of the current environment.
     */
    fun interceptUrl(ctx: Context, url: String?, fromRouter: Boolean): Pair<Boolean, String?> {
        // Any url starting with "tp2cn" is routed natively and returned as it is.
        if (url != null && url.startsWith("tp2cn")) {
            WebRouter.start(url)
            return true to url
        }
        // A null url is not intercepted and stays null.
        return false to url?.urlWithEnv()
    }
}
