package com.velvibex.baselibrary.tracking

import android.content.Context
import com.velvibex.baselibrary.analytics.Analytics
import com.velvibex.baselibrary.analytics.event.LabeledEvent
import com.velvibex.baselibrary.analytics.facebook.FacebookAnalytics
import com.velvibex.baselibrary.analytics.firebase.FirebaseTracker
import com.velvibex.baselibrary.analytics.umeng.UmengAnalytics
import com.velvibex.baselibrary.util.LogUtils

/** Hands each event to every analytics service; [init] creates them once at start. */
object EventTracker {
    private val analytics = mutableListOf<Analytics>()

    fun init(context: Context) {
        // Services are created only once; later calls return here.
        if (analytics.isNotEmpty()) return
        // A service whose SDK is not set up in this build (no app id or config) stays out.
        listOf({ FacebookAnalytics(context) }, { FirebaseTracker(context) }, { UmengAnalytics(context) }).forEach {
            // A constructor that throws is logged and left out, and the remaining services still
            // start.
            runCatching(it).onSuccess { a -> analytics += a }.onFailure { e -> LogUtils.logWarnObject(e) }
        }
    }

    fun report(event: String, data: Map<String, String>) {
        val labeled = LabeledEvent(event)
        // With no service started, events go nowhere.
        analytics.forEach { it.trackLabeledEvent(labeled, data) }
    }

    fun reportLoginFailure(type: String, account: String, code: String, msg: String) {
        report("login_failure", mapOf("type" to type, "account" to account, "code" to code, "msg" to msg))
    }

    /** The user logged out: each service forgets them. */
    fun clear() {
        analytics.forEach { it.signOut() }
    }
}
