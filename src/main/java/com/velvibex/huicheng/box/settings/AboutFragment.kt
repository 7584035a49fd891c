/*
 * Hosts the About screen, which shows a version label and opens the developer page on a hidden
 * D-pad sequence. Each key press is appended to keyCodeQueue and compared with destKeyCodeQueue,
 * and a Handler clears the queue one second after the last key. When debug is on, each key is also
 * passed to onDebugKey with OpenDeveloperPageAction.
 */
package com.velvibex.huicheng.box.settings

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import com.velvibex.baselibrary.listener.IOnKeyListener
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.huicheng.box.databinding.FragmentAboutBinding
import com.velvibex.huicheng.box.util.onDebugKey

class AboutFragment : BaseFragment<FragmentAboutBinding>(), IOnKeyListener {

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Runs before the sequence check, so in debug builds a key may be handled twice.
        if (AppConfig.debug) {
            keyCode.onDebugKey(
                OpenDeveloperPageAction
            )
        }
        keyCodeQueue.add(keyCode)
        // This is a full list equality, not a prefix match, so a wrong key blocks any match until
        // the one-second clear; for example UP, OK, UP… never matches.
        if (keyCodeQueue == destKeyCodeQueue) {
            WebRouter.start("/page/developer")
            keyCodeHandler.removeCallbacksAndMessages(null)
            keyCodeQueue.clear()
        } else {
            // Forget the typed keys if the next one doesn't follow within a second
            keyCodeHandler.removeCallbacksAndMessages(null)
            keyCodeHandler.postDelayed({
                keyCodeQueue.clear()
            }, 1000)
        }
        // Reports the key as not handled, even after opening the page.
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super<IOnKeyListener>.onKeyUp(keyCode, event)
    }

    // Key sequence that opens the developer page
    private val destKeyCodeQueue = listOf(
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_RIGHT
    )
    private val keyCodeQueue = arrayListOf<Int>()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val keyCodeHandler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.version.text = "版本号：${AppChannel.getPackagePrefix()}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
