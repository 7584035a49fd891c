/*
 * Provides Glide-based image loading for views. loadUrl stores the last requested url in the
 * view's Ids.img_tag tag. Because of this, a repeat call with the same url does nothing, and a GIF
 * result for an older url is ignored. Static images load directly with defaultRes as the
 * placeholder. For GIFs, the view shows defaultRes first and the url is preloaded. Only after that
 * succeeds is the GIF loaded into the view. preloadImageUrl warms Glide's caches through the
 * application context, without any view.
 */
package com.velvibex.baselibrary.util

import android.annotation.SuppressLint
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvibex.baselibrary.Ids

@SuppressLint("CheckResult")
fun ImageView.loadUrl(url: String?, defaultRes: Int = 0, isGif: Boolean = false) {
        // A null or empty url shows defaultRes (0 by default) and clears the tag.
        if (url.isNullOrEmpty()) {
            setTag(Ids.img_tag, null)
            setImageResource(defaultRes)
            return
        }

        // Skips the reload when the tag already holds this url, for example when the same item is
        // bound again.
        if (getTag(Ids.img_tag) as? String == url) return

        setTag(Ids.img_tag, url)

        if (isGif) {
            // Shows defaultRes in the view while the real GIF is fetched.
            Glide.with(this).asGif().load(defaultRes).into(this)
            Glide.with(this).asGif().load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.logWarn("glide onLoadFailed, url->$url")
                        // Returning false keeps Glide's normal failure handling, and the view
                        // keeps defaultRes.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.logError("glide onResourceReady, url->$url")
                        // The view may have been given another url while this one was fetched.
                        if (getTag(Ids.img_tag) != url) return false
                        // Makes a second request for the same url, this time into the view. With
                        // memory and disk caching enabled, it can be served from the data just
                        // preloaded.
                        Glide.with(this@loadUrl).asGif().load(url)
                            .skipMemoryCache(false)
                            .placeholder(defaultRes)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(this@loadUrl)
                        return false
                    }

                }).preload()


        } else {
            Glide.with(this).load(url)
                .skipMemoryCache(false)
                .placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)

        }
}

/**
 * Loads the url into Glide's caches only, so a later loadUrl of the same string can skip the
 * network.
 */
fun String.preloadImageUrl() {
    Glide.with(AppContext.getContext()).load(this).preload()
}
