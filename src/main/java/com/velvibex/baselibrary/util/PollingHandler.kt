/*
 * Repeats an action on a Handler. Building an instance already schedules the first run after
 * initialDelay, and each run reposts itself every period until numOfTimes runs have happened or
 * stop() is called. The action gets the instance as receiver and the 1-based run count, so it can
 * call stop() itself. The companion functions build instances on the main looper.
 */
package com.velvibex.baselibrary.util

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.AppUtils

/**
 * 轮询
 *
 */
class PollingHandler(val handler: Handler,
                     val initialDelay: Long,
                     val period: Long,
                     val numOfTimes: Int,
                     val action: PollingHandler.(Int) -> Unit) : Runnable {

    private var curTimes = 0

    init {
        // Posting in init means there is no separate start call: polling begins as soon as the
        // object is built.
        handler.postDelayed(this, initialDelay)
    }

    fun stop() {
        handler.removeCallbacks(this)
    }

    override fun run() {
        // Rescheduling before the action means a stop() inside the action removes this pending
        // post and ends polling.
        handler.postDelayed(this, period)

        curTimes++
        action(this, curTimes)

        // Example: with numOfTimes 3 and initialDelay 0, runs happen at 0, period and 2*period,
        // and the third run removes the repost it just queued.
        if (curTimes >= numOfTimes) handler.removeCallbacks(this)
    }

    companion object {
        /**
         * The defaults give one run per second with a limit of Int.MAX_VALUE runs.
         */
        fun create(checkForeground: Boolean = false, initialDelay: Long = 0, period: Long = 1000, numOfTimes: Int = Int.MAX_VALUE, action: PollingHandler.(Int) -> Unit) =
            if (AppUtils.isAppForeground() || checkForeground)
                PollingHandler(Handler(Looper.getMainLooper()), initialDelay, period, numOfTimes, action)
            else
                PollingHandler(Handler(Looper.getMainLooper()), initialDelay, period, numOfTimes, action)

        /** create, in the names UserRepository calls it by. */
        fun start(delayMillis: Long = 0, intervalMillis: Long = 1000, count: Int = Int.MAX_VALUE, action: PollingHandler.(Int) -> Unit) =
            create(false, delayMillis, intervalMillis, count, action)

        /** create, in the names the flow-control loop calls it by. */
        fun start(initialWaitTimeMillis: Long, intervalTimeMillis: Long, action: PollingHandler.(Int) -> Unit) =
            create(false, initialWaitTimeMillis, intervalTimeMillis, Int.MAX_VALUE, action)
    }

}
