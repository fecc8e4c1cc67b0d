/*
 * Feature announcements that the API nests under "_embedded"; both levels are null when the JSON
 * omits them.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class AnnouncementsResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    data class Embedded(
        val announcements: List<FeatureAnnouncementResponse>? = null,
    )
}
