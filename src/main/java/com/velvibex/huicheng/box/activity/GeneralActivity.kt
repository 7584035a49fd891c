/*
 * Hosts several fragments in one container and switches between them through tabs in the title
 * layout. Subclasses supply triples whose second element is the fragment. onCreate adds all of
 * them, hidden except the default, then links tab changes to showing one fragment and hiding the
 * rest. The equality checks and show/hide calls only match the added fragments if fragments() and
 * defaultFragment() return the same instances on every call.
 */
package com.velvibex.huicheng.box.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.ActivityGeneralBinding
import com.velvibex.huicheng.box.widget.TitleLayout

abstract class GeneralActivity : BaseActivity<ActivityGeneralBinding>() {

    abstract fun fragments(): Array<Triple<String, Fragment, Int>>

    open fun defaultFragment(): Fragment? = null

    fun getTitleLayout(): TitleLayout? = findViewById(R.id.title_layout)

    open fun onFragmentChanged(fragment: Fragment) {
        LogUtils.logDebugObject(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A single fragment is always added visible, whatever defaultFragment() returns.
        if (fragments().size == 1) {
            FragmentUtils.add(
                supportFragmentManager,
                fragments()[0].second,
                R.id.fragment_container,
                false
            )
        } else {
            // The last argument hides each fragment that is not the default, so a null default
            // leaves every fragment hidden until a tab is picked.
            fragments().forEach {
                FragmentUtils.add(
                    supportFragmentManager,
                    it.second,
                    R.id.fragment_container,
                    defaultFragment() != it.second
                )
            }
        }
        getTitleLayout()?.let {
            // Gives -1 when no fragment equals the default, for example when the default is null,
            // and that -1 is passed to setTabs unchanged.
            val defaultIndex = fragments().indexOfFirst { it.second == defaultFragment() }
            it.setTabs(fragments(), defaultIndex)
            it.setOnItemChangeListener { index ->
                fragments().forEachIndexed { i, fragment ->
                    if (i == index) {
                        // Runs before the fragment is shown; the base version only logs it.
                        onFragmentChanged(fragment.second)
                        FragmentUtils.show(fragment.second)
                    } else {
                        FragmentUtils.hide(fragment.second)
                    }
                }

            }
        }
    }
}
