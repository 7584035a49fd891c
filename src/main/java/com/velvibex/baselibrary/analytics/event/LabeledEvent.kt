package com.velvibex.baselibrary.analytics.event

/** An event by name; its labels travel beside it. */
class LabeledEvent(private val name: String) {
    /**
     * Only the name is held; labels go separately to trackLabeledEvent.
     */
    fun eventName(): String = name
}
