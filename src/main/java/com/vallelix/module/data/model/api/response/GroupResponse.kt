/*
 * A group as the API returns it. Its parent group nests recursively, and the user's role,
 * permissions and notification flag sit under "_user".
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-arg constructor and keys missing
 * from the JSON keep these defaults.
 */
data class GroupResponse(
    val eid: String = "",
    val type: String = "",
    val name: String = "",
    val description: String? = null,
    val emblemThumbnailUrl: String? = null,
    val defaultEmblemThumbnailUrl: String? = null,
    /** GroupType text, e.g. "public" or "business_unit". */
    val groupType: String? = null,
    val parent: GroupResponse? = null,
    val hasExternalMembers: Boolean = false,
    val headerBackgroundUrl: String? = null,
    @SerializedName("hidden")
    val isHidden: Boolean = false,
    val numMembers: Int = 0,
    @SerializedName("_user")
    val endUserMetadata: EndUserMetadata? = null,
) {
    /**
     * toRecipientGroup copies permissions and role but not isNotificationsEnabled.
     */
    data class EndUserMetadata(
        val permissions: String = "",
        /** "member", "admin", "wannabee" or "invitee"; empty when not a member. */
        val role: String = "",
        @SerializedName("notificationsEnabled")
        val isNotificationsEnabled: Boolean = false,
    )
}
