package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The lighter group form used to pick the recipient of a new message.
 */
data class RecipientGroupResponse(
    val eid: String = "",
    val type: String = "",
    val name: String = "",
    val emblemThumbnailUrl: String? = null,
    val defaultEmblemThumbnailUrl: String? = null,
    val groupType: String? = null,
    val parent: RecipientGroupResponse? = null,
    @SerializedName("_user")
    val endUserMetadata: EndUserMetadata? = null,
) {
    data class EndUserMetadata(
        val permissions: String = "",
        val role: String = "",
    )
}
