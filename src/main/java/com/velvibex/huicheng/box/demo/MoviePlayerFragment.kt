package com.velvibex.huicheng.box.demo

import android.net.Uri
import android.os.Bundle
import androidx.leanback.app.a0
import androidx.leanback.app.z

class MoviePlayerFragment : z() {
    private lateinit var mTransportControlGlue: d.k.r.e_2<d.k.r.a>

    /**
     * mTransportControlGlue is lateinit and assigned only in c, so W running before c throws
     * UninitializedPropertyAccessException.
     */
    override fun W() {
        super.W()
        mTransportControlGlue.j()
    }

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)

        val intent = d()?.intent
        // The cast is to non-null Movie, so a missing intent or missing "Movie" extra throws here
        // instead of giving null.
        val movie = intent?.getSerializableExtra("Movie") as Movie

        val title = movie.title
        val subtitle = movie.subtitle

        val videoUrl = movie.videoUrl

        val glueHost = a0(this)

        val playerAdapter = d.k.r.a(d())
        playerAdapter.a(0)

        mTransportControlGlue = d.k.r.e_2(d(), playerAdapter)
        mTransportControlGlue.b(glueHost)
        mTransportControlGlue.b(title)
        mTransportControlGlue.a(subtitle)
        mTransportControlGlue.l()
        playerAdapter.a(Uri.parse(videoUrl))
    }

    override fun U() {
        super.U()
    }
}
