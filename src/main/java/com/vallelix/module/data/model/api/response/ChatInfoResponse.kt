/*
 * Binds "_embedded", where participants arrive; both levels stay null when the JSON omits them.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A conversation with its participants embedded.
 */
data class ChatInfoResponse(
    val eid: String = "",
    val title: String? = null,
    val avatarThumbnailUrl: String? = null,
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    data class Embedded(
        val participants: List<UserResponse>? = null,
    )
}
