package com.vallelix.module.data.model.api.response

/**
 * A "what's new" entry of the network.
 */
data class FeatureAnnouncementResponse(
    val eid: String = "",
)
