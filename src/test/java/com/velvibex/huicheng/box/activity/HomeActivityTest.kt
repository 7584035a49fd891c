package com.velvibex.huicheng.box.activity

import android.widget.TextView
import com.velvibex.huicheng.box.settings.AboutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun homeShowsAboutWithTheVersion() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val about = home.supportFragmentManager.fragments.single() as AboutFragment
        assertTrue(about.isVisible)
        assertEquals("关于", (home.getTitleLayout()!!.getChildAt(0) as TextView).text.toString())
        assertEquals("版本号：0.0.2", about.binding.version.text.toString())
    }
}
