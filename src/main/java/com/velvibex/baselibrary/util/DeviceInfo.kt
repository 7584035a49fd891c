/*
 * Collects device identifiers and screen facts for the rest of the app, mostly by calling the
 * blankj utility library and the window manager. The identifier getters build on each other:
 * getMacLong parses the string from getMac, and getMachineCode cuts down the value from
 * getUniqueDeviceId. The screen helpers compute a diagonal in inches from pixel counts and dpi,
 * adding the navigation bar height to the height. The oaid field is the only mutable state.
 */
package com.velvibex.baselibrary.util

import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.PhoneUtils
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

object DeviceInfo {

    /**
     * Starts as an empty string and is never assigned inside this object.
     */
    var oaid: String? = ""

    fun getAndroidId(): String? {
        return com.blankj.utilcode.util.DeviceUtils.getAndroidID()
    }

    fun getImei(): String? {
        return PhoneUtils.getIMEI()
    }

    fun getMac(): String {
        // Any exception from the MAC lookup and a null result both turn into an empty string.
        return runCatching {
            com.blankj.utilcode.util.DeviceUtils.getMacAddress()?.replace(":", "") ?: ""
        }.getOrDefault("")
    }

    fun getMacLong(): Long {
        // Parses the colon-free MAC as hex, so "001A2B3C4D5E" gives 0x001A2B3C4D5E. Empty or
        // non-hex text gives 0.
        return getMac().toLongOrNull(16) ?: 0
    }
    fun getMachineCode(): String {
        // Keeps the first 16 characters of the unique device id. The id must be at least 16
        // characters long, or substring throws.
        return getUniqueDeviceId().substring(0, 16)
    }

    fun getNumCores(): Int {
        // Any exception falls back to 2, including the null check Kotlin inserts when listFiles
        // returns null.
        try {
            // Get directory containing CPU info
            val dir: File = File("/sys/devices/system/cpu/")
            // Filter to only list the devices we care about
            val files: Array<File> = dir.listFiles(CpuFilter())
            // Return the number of cores (virtual CPU devices)
            return files.size
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 2
    }

    fun getUniqueDeviceId(): String {
        return com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId()
    }

    fun isPad(): Boolean {
        val windowTool = ContextCompat.getSystemService(Utils.getApp(), WindowManager::class.java)!!
        val display = windowTool.defaultDisplay
        display.width
        display.height

        val dm = DisplayMetrics()
        display.getMetrics(dm)
        // For example, 1200 px at 200 xdpi and 1920 px at 200 ydpi give 6² + 9.6² ≈ 128.2, a
        // diagonal of about 11.3 inches, so the method returns true.
        val x = (dm.widthPixels.toDouble() / dm.xdpi).pow(2.0)
        val y = ((dm.heightPixels + BarUtils.getNavBarHeight()).toDouble() / dm.ydpi).pow(2.0)
        val screenInches = sqrt(x + y)
        return screenInches >= 6.95
    }


    class CpuFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            // Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.name)) {
                return true
            }
            return false
        }
    }

    fun printDisplayMetrics() {
        // Returns before reading any metrics when debug is off.
        if (!AppConfig.debug) return
        val metrics = AppContext.getContext().resources.displayMetrics
        val screenInches =
            sqrt((metrics.widthPixels.toDouble() / metrics.xdpi).pow(2.0) + ((metrics.heightPixels + BarUtils.getNavBarHeight()).toDouble() / metrics.ydpi).pow(2.0))
        LogUtils.logInfo(
            "${
                """
                
                statusBarHeight=${BarUtils.getStatusBarHeight()}
                navBarHeight=${BarUtils.getNavBarHeight()}
                width=${metrics.widthPixels}， height=${metrics.heightPixels}
                density=${metrics.density}
                densityDpi=${metrics.densityDpi}
                scaledDensity=${metrics.scaledDensity}
                xdpi=${metrics.xdpi}, ydpi=${metrics.ydpi}
                smallestWidth=${
                    min(
                        metrics.widthPixels,
                        metrics.heightPixels
                    ) / metrics.density
                }
                screenInches=$screenInches
                realDensity=${realDensity()}
                
            """.trimIndent()
            }"
        )
    }

    fun realDensity(): Int {
        val windowTool = ContextCompat.getSystemService(Utils.getApp(), WindowManager::class.java)!!

        val metrics = DisplayMetrics()
        windowTool.defaultDisplay.getMetrics(metrics)
        // Integer-truncates xdpi divided by 160, so 480 gives 3 and 400 gives 2.
        return (metrics.xdpi / 160).toInt()
    }



    fun md5(content: String?): String? {
        return EncryptUtils.encryptMD5ToString(content).toLowerCase()
    }
}
