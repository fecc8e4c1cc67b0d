package com.vallelix.usecase.kvi

/** An analytics service: set up from the tracking settings, then takes events. */
interface Analytics {
    fun init(trackingModel: TrackingModel)

    /** Forgets the user and the events not sent yet. */
    fun clearAll()

    fun logEvent(event: Event, immediate: Boolean)

    /** Sends the queued events now. */
    fun sendEvents()
}
