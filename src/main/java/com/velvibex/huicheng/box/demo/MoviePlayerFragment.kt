/*
 * Plays one video in a Leanback playback fragment. onCreate reads a Movie from the host activity's
 * intent, connects a MediaPlayerAdapter to a transport-control glue hosted by this fragment, sets
 * the title and subtitle, and starts loading the video URL. onPause then pauses through that same
 * glue.
 */
package com.velvibex.huicheng.box.demo

import android.net.Uri
import android.os.Bundle
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.widget.PlaybackControlsRow

class MoviePlayerFragment : VideoSupportFragment() {
    private lateinit var mTransportControlGlue: PlaybackTransportControlGlue<MediaPlayerAdapter>

    /**
     * mTransportControlGlue is lateinit and assigned only in onCreate, so onPause running before
     * onCreate throws UninitializedPropertyAccessException.
     */
    override fun onPause() {
        super.onPause()
        mTransportControlGlue.pause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = activity?.intent
        // The cast is to a non-null Movie, so a missing "Movie" extra or a null activity makes
        // this line throw.
        val movie = intent?.getSerializableExtra("Movie") as Movie

        val title = movie.title
        val subtitle = movie.subtitle

        val videoUrl = movie.videoUrl

        val glueHost = VideoSupportFragmentGlueHost(this)

        val playerAdapter = MediaPlayerAdapter(activity)
        // INDEX_NONE turns repeat off, so playback ends at the end of the video instead of
        // looping.
        playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE)

        mTransportControlGlue = PlaybackTransportControlGlue(activity, playerAdapter)
        mTransportControlGlue.host = glueHost
        mTransportControlGlue.title = title
        mTransportControlGlue.subtitle = subtitle
        // This is called before setDataSource, so playback starts on its own as soon as the
        // adapter has prepared the new source.
        mTransportControlGlue.playWhenPrepared()
        playerAdapter.setDataSource(Uri.parse(videoUrl))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
