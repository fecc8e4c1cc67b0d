package com.vallelix.usecase.kvi

/** The network's tracking settings for an analytics service. */
sealed class TrackingModel {
    /**
     * [isTrackingEnabled]: the network uses Mixpanel; [shouldTrack]: the user agreed to be
     * tracked, as [trackingId]; [properties] go with every event.
     */
    data class MixPanel(
        val isTrackingEnabled: Boolean,
        val shouldTrack: Boolean,
        val trackingId: String,
        val properties: Map<String, String>?
    ) : TrackingModel()
}
