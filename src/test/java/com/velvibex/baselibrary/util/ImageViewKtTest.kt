/*
 * Checks that loadUrl does not skip a URL it showed before when a null load came in between. The
 * third load repeats the first URL, so it must put its own placeholder on the view.
 */
package com.velvibex.baselibrary.util

import android.app.Activity
import android.app.Application
import android.widget.ImageView
import com.velvibex.huicheng.box.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ImageViewKtTest {
    @Test
    fun aUrlLoadedAgainAfterANullOneIsLoadedAgain() {
        val view = ImageView(Robolectric.buildActivity(Activity::class.java).setup().get())
        val url = "http://127.0.0.1:1/icon.png"
        view.loadUrl(url, R.mipmap.pay_icon_alipay)
        // This null load between the two loads of the same address is the case under test.
        view.loadUrl(null, R.mipmap.pay_icon_apple)
        view.loadUrl(url, R.mipmap.pay_icon_wechat)
        // the new load shows its placeholder until the image arrives
        assertEquals(R.mipmap.pay_icon_wechat, shadowOf(view.drawable).createdFromResId)
    }
}
