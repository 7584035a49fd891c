/*
 * Reads Android system properties through reflection. The object's initializer looks up
 * SystemProperties.get(String) once. If the class or method cannot be found, getMethod stays null
 * and getProperty returns null for every key.
 */
package com.velvibex.baselibrary.util

import android.annotation.SuppressLint
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@SuppressLint("PrivateApi")
object SystemPropertyUtils {
    private var getMethod: Method? = null

    init {
        try {
            // 优先用 Class.forName，如果失败则回退到 ClassLoader 方式
            val clazz = try {
                Class.forName("android.os.SystemProperties")
            } catch (e: Exception) {
                LogUtils.logWarnObject(e)
                ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties")
            }
            getMethod = clazz.getMethod("get", String::class.java)
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
        }
    }

    /**
     * 获取系统属性
     * @param key 属性 key，例如 "ro.build.version.release"
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getProperty(key: String): String? {
        // The method is static, so the receiver passed to invoke is null.
        val result = getMethod?.invoke(null, key)
        return result?.toString()
    }

    /**
     * 获取布尔类型系统属性
     * @param key 属性 key
     * @return true/false，默认 false
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return try {
            val value = getProperty(key)
            // Only a value equal to "true", ignoring case, gives true; a missing property or any
            // exception gives false.
            value?.toBoolean() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
