/*
 * Top-level helpers shared across the app: JSON conversion through one Gson instance, posting work
 * to the main thread, LiveData updates that cope with being called off the main thread, a click
 * debounce, rounded bitmap drawables, URL parameter appending and clickable text spans. The
 * reflective lookups of hidden FileDescriptor and Socket methods wait until first use. Some
 * main-thread helpers build a new Handler on each call, while runOnUiThread reuses mainHandler.
 * Every view wired with setOnFastClickListener shares the single lastClickTime timestamp.
 */
package com.velvibex.baselibrary.util

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.FileDescriptor
import java.net.Socket

/**
 * Looked up reflectively on first use (Android-only hidden methods).
 */
private val fileDescriptorIntMethod by lazy @SuppressLint("SoonBlockedPrivateApi") {
    // The lookup runs once, on first access. If the method is absent, getDeclaredMethod throws at
    // that access.
    FileDescriptor::class.java.getDeclaredMethod("getInt$")
}

private val socketFileDescriptorMethod by lazy @SuppressLint("SoonBlockedPrivateApi") {
    Socket::class.java.getDeclaredMethod("getFileDescriptor$")
}

private val gson = Gson()

fun Any?.toJson(): String = gson.toJson(this)

/**
 * Any parse exception is logged and turned into null, so a null result can mean bad input or a
 * JSON null literal.
 */
fun <T> String.fromJson(clazz: Class<T>): T? = try {
    gson.fromJson(this, clazz)
} catch (e: Exception) {
    LogUtils.logWarnObject(e)
    null
}

/**
 * Each row is written in its contentToString form followed by a space. For example, [[1,2],[3]]
 * gives "[1, 2] [3] " with a trailing space.
 */
fun Array<IntArray>.idsToString(): String = buildString {
    this@idsToString.forEach {
        append(it.contentToString())
        append(" ")
    }
}

/**
 * Even on the main thread, the lambda is queued and runs later rather than inline.
 */
fun post(r: () -> Unit) {
    Handler(Looper.getMainLooper()).post(r)
}

fun postDelay(delay: Long, r: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(r, delay)
}

@JvmName("postDelayExt")
fun Long.postDelay(r: () -> Unit) = postDelay(this, r)

private val mainHandler = Handler(Looper.getMainLooper())

internal var lastClickTime = 0L

/**
 * Setting value off the main thread throws, so the catch falls back to postValue, which delivers
 * the value asynchronously.
 */
fun <T> MutableLiveData<T>.safeSetValue(t: T) {
    LogUtils.logDebugObject(t)
    try {
        this.value = t
    } catch (ex: Throwable) {
        LogUtils.logError(ex.message)
        this.postValue(t)
    }
}

@JvmName("safeSetValueOf")
fun <T> safeSetValue(liveData: MutableLiveData<T>, t: T) = liveData.safeSetValue(t)


/**
 * Calls the reflected method, and the cast expects it to return a boxed Int.
 */
val FileDescriptor.int: Int
    get() = fileDescriptorIntMethod.invoke(this) as Int

fun View.setOnFastClickListener(listener: (v: View) -> Unit) {
    setOnClickListener {
        // Only accepted clicks update lastClickTime. For example, clicks at 1000 and 1500 ms are
        // accepted, but one at 1400 ms is dropped because 400 is less than 500.
        val curTime = System.currentTimeMillis()
        if (curTime - lastClickTime < 500) {
            return@setOnClickListener
        }
        lastClickTime = curTime
        listener(it)
    }
}

fun runOnUiThread(runnable: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable();
    } else {
        mainHandler.post(FunctionRunnable(runnable))
    }
}


/**
 * Catching Throwable also swallows Errors, so the caller never sees a failure.
 */
fun safeRun(run: () -> Unit) {
    try {
        run()
    } catch (t: Throwable) {
        LogUtils.logWarnObject(t)
    }
}

fun ImageView.setRoundedImageDrawable(imageId: Int, radius: Float) {
    val bitmap = BitmapFactory.decodeResource(resources, imageId)
    val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
    roundedDrawable.apply {
        setAntiAlias(true)
        // The radius is in pixels.
        setCornerRadius(radius)
    }
    setImageDrawable(roundedDrawable)
}

fun View.setRoundedBackgroundResource(imageId: Int, radius: Float) {
    val bitmap = BitmapFactory.decodeResource(resources, imageId)
    val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
    roundedDrawable.apply {
        setAntiAlias(true)
        setCornerRadius(radius)
    }
    background = roundedDrawable
}

/**
 * 在 URL 末尾拼接一个参数
 *
 * @return 拼接后的 URL
 */
fun String.appendUrlParams(key: String, value: String): String {
    // For example, "a?x=1#top" with k and v gives "a?x=1&k=v#top". Both splits use the first "#".
    var baseUrl = this.substringBefore("#")
    val stringBuilder = StringBuilder(baseUrl)

    // The parameter goes before a fragment, which stays at the end; key and value are appended
    // unencoded.
    val separator = if (baseUrl.contains("?")) "&" else "?"
    stringBuilder.append(separator)
    stringBuilder.append(key)
    stringBuilder.append("=")
    stringBuilder.append(value)
    if (this.contains("#")) stringBuilder.append("#").append(this.substringAfter("#"))

    baseUrl = stringBuilder.toString()

    return baseUrl
}


fun TextView.setClickText(
    spanText: String,
    color: Int,
    bold: Boolean = false,
    onClick: (View) -> Unit
) {
    // ClickableSpan only receives taps when the TextView has a LinkMovementMethod set.
    movementMethod = LinkMovementMethod.getInstance()
    val spannableString = SpannableString(text)
    // spanText must appear in the current text, and only its first occurrence becomes clickable.
    val clickStartIndex = text.indexOf(spanText)
    val clickEndIndex = (clickStartIndex + spanText.length)
    spannableString.setSpan(
        object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // color is a color resource id that is resolved here, not an ARGB value.
                ds.color = context.resources.getColor(color)
                ds.isUnderlineText = false
                ds.isFakeBoldText = bold
            }

            override fun onClick(widget: View) {
                onClick(widget)
            }
        },
        clickStartIndex,
        clickEndIndex,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    text = spannableString
}
