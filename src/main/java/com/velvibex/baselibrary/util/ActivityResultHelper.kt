/*
 * Starts an activity for a result and hands the result to a lambda instead of an Activity
 * override. start moves to the UI thread, stores the callback in one shared field, and launches
 * the intent from a headless ResultFragment added to the activity. That fragment's
 * onActivityResult passes request code 100 to the stored callback, then clears it.
 */
package com.velvibex.baselibrary.util

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object ActivityResultHelper {
    /**
     * Only one pending callback exists: a second start before the first result arrives replaces
     * the first callback.
     */
    private var resultCallback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    fun start(
        activity: FragmentActivity,
        intent: Intent,
        callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
    ) {
        activity.runOnUiThread {
            startForResult(activity.supportFragmentManager, intent, callback)
        }
    }

    private fun startForResult(
        fragmentManager: FragmentManager,
        intent: Intent,
        callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
    ) {
        this.resultCallback = callback
        getResultFragment(fragmentManager).startActivityForResult(intent, 100)
    }

    private fun getResultFragment(fragmentManager: FragmentManager): ResultFragment {
        var resultFragment = fragmentManager.findFragmentByTag("ResultFragment") as ResultFragment?
        if (resultFragment == null) {
            resultFragment = ResultFragment()
            // commitNow attaches the fragment at once, because it must be added before it can
            // start an activity.
            fragmentManager.beginTransaction().add(resultFragment, "ResultFragment").commitNow()
        }
        return resultFragment
    }

    class ResultFragment : Fragment() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            LogUtils.logInfo("requestCode=$requestCode, resultCode=$resultCode, data=$data")
            if (requestCode == 100) {
                resultCallback?.invoke(requestCode, resultCode, data)
                resultCallback = null
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
