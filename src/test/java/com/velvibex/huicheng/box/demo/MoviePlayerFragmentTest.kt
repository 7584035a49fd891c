/*
 * Checks that MoviePlayerFragment, added to an activity whose intent carries a Movie under
 * "Movie", hands that movie's url to a MediaPlayer and starts preparing it. ShadowMediaPlayer is
 * told about the url's data source before the fragment is created. The create listener keeps the
 * shadow of whichever player the fragment makes, so the test can read its data source and state
 * afterwards.
 */
package com.velvibex.huicheng.box.demo

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MoviePlayerFragmentTest {
    @Test
    fun playsTheUrlOfTheMovieInItsActivitysIntent() {
        val url = "http://127.0.0.1/demo.mp4"
        val intent = Intent().putExtra("Movie", Movie("Demo", "a sample", url))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // Registers media info for the url: a 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60000, 0))
        var player: ShadowMediaPlayer? = null
        // Captures the shadow of the player the fragment creates; it stays null if none is made.
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> player = shadow }

        val fragment = MoviePlayerFragment()
        // Capping the lifecycle at CREATED shows that the player is set up and asked to prepare by
        // the time the fragment is created.
        activity.supportFragmentManager.beginTransaction().add(fragment, "movie")
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()

        assertEquals(DataSource.toDataSource(activity, Uri.parse(url)), player!!.dataSource)
        // PREPARING means preparation was requested but has not yet completed.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player!!.state)
    }
}
