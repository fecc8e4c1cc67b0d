package com.vallelix.usecase.kvi

import javax.inject.Inject

/** What screens log analytics events through; the events are queued and sent in batches. */
class AnalyticsWrapper @Inject constructor(private val analytics: Analytics) {
    fun logEvent(event: Event) = analytics.logEvent(event, false)
}
