/*
 * Converts dp to pixels using the system display density; dpToPx rounds, e.g. 10dp at density 2.75
 * gives 27.5 + 0.5, truncated to 28.
 */
package com.velvibex.baselibrary.util

import android.content.res.Resources

object DensityUtils {
    fun dpToPx(dp: Float): Int {
        var scale: Float = Resources.getSystem().displayMetrics.density;
        return (dp * scale + 0.5f).toInt()
    }

    fun dpToPxFloat(dp: Float): Float {
        var scale: Float = Resources.getSystem().displayMetrics.density;
        return dp * scale
    }
}
