package com.velvibex.baselibrary.analytics

import com.velvibex.baselibrary.analytics.event.LabeledEvent

/** One analytics service; each hands the events it gets to its SDK. */
interface Analytics {
    /**
     * Both methods do nothing by default, so a service overrides only what it supports.
     */
    fun trackLabeledEvent(event: LabeledEvent, label: Map<String, String>) {}

    fun signOut() {}
}
