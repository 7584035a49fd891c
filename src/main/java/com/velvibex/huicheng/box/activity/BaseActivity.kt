/*
 * Gives every screen one loading dialog and passes back presses and key events to the first
 * visible fragment before the activity's own handling. The dialog field stays null until onCreate
 * runs. The visible fragment is looked up again on every back press and key event, so whichever
 * fragment is visible at that moment decides.
 */
package com.velvibex.huicheng.box.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.viewbinding.ViewBinding
import com.velvibex.baselibrary.condition.Condition
import com.velvibex.baselibrary.condition.KeyEventHandler
import com.velvibex.baselibrary.ui.binding.BindingActivity
import com.velvibex.baselibrary.util.DialogUtils
import com.velvibex.baselibrary.widget.LoadingDialog

abstract class BaseActivity<VB : ViewBinding> : BindingActivity<VB>() {
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
    }

    fun hideLoading() = DialogUtils.dismissSafely(loadingDialog)

    fun showLoading() = DialogUtils.showSafely(loadingDialog)

    override fun onResume() {
        super.onResume()
        // Turns off the transition animation each time the activity comes back to the front.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // If no fragment is visible, the lookup gives null, which is not a Condition, so the
        // default back handling runs; the press is swallowed only when the visible fragment's
        // isSatisfied() returns true.
        supportFragmentManager.fragments.firstOrNull { it.isVisible }.let {
            if (it !is Condition || !it.isSatisfied()) {
                super.onBackPressed()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        supportFragmentManager.fragments.firstOrNull { it.isVisible }.let {
            if (it !is KeyEventHandler || !it.onKeyDown(keyCode, event)) {
                return super.onKeyDown(keyCode, event)
            }
        }
        // Reached only when the visible fragment is a KeyEventHandler whose onKeyDown returned
        // true, so the event counts as consumed.
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        supportFragmentManager.fragments.firstOrNull { it.isVisible }.let {
            if (it !is KeyEventHandler || !it.onKeyUp(keyCode, event)) {
                return super.onKeyUp(keyCode, event)
            }
        }
        // Same routing as onKeyDown, applied to key releases.
        return true
    }
}
