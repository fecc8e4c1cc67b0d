package com.vallelix.module.data.model.api.response

/**
 * The user's settings that come back with a tracking choice.
 */
data class EndUserMetaDataResponse(
    val trackingInfo: TrackingInfo? = null,
) {
    data class TrackingInfo(
        val mixpanel: TrackingEntry? = null,
    ) {
        data class TrackingEntry(
            val trackingId: String? = null,
            val properties: Map<String, String>? = null,
        )
    }
}
