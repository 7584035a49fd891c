/*
 * Forwards labeled events to the shared Firebase Analytics instance, turning the label map into a
 * Bundle of string parameters under the event's name.
 */
package com.velvibex.baselibrary.analytics.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvibex.baselibrary.analytics.Analytics
import com.velvibex.baselibrary.analytics.event.LabeledEvent

class FirebaseTracker(private val context: Context) : Analytics {
    private var firebaseAnalytics: FirebaseAnalytics

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun trackLabeledEvent(event: LabeledEvent, label: Map<String, String>) {
        super.trackLabeledEvent(event, label)
        val eventName = event.eventName()
        val params = Bundle()
        // Each entry becomes a string parameter; an empty map sends the event with an empty
        // Bundle.
        for (key in label.keys) {
            params.putString(key, label[key])
        }
        firebaseAnalytics.logEvent(eventName, params)
    }
}
