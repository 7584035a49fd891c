/*
 * Checks that ActivityResultHelper.start launches the given intent for a result and hands the
 * returned intent to its callback. Robolectric records the launch; the test reads it back, answers
 * it with RESULT_OK and checks that the callback received that very reply object.
 */
package com.velvibex.baselibrary.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A start for a result, as the Google sign-in makes it, on an activity that has made none before. */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ActivityResultHelperTest {
    @Test
    fun theFirstStartOpensTheActivityAndItsResultReachesTheCallback() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Intent? = null
        // The callback takes three values, and only the third, the returned intent, is kept.
        ActivityResultHelper.start(activity, Intent("com.example.SIGN_IN")) { _, _, data -> result = data }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.example.SIGN_IN", started.intent.action)
        val reply = Intent("com.example.SIGNED_IN")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, reply)
        // assertSame, not assertEquals, so the helper must pass the reply through rather than
        // build a new intent.
        assertSame(reply, result)
    }
}
