/*
 * User as the API returns it, parsed by Gson. The JSON keys external and deleted map to isExternal
 * and isDeleted, and userState together with isDeleted fulfils HasUserStateProps.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class UserResponse(
    val eid: String = "",
    val fullName: String? = null,
    val name: Name? = null,
    val avatarThumbnailUrl: String? = null,
    val headerBackgroundUrl: String? = null,
    val jobTitle: String? = null,
    @SerializedName("external")
    val isExternal: Boolean = false,
    override val userState: String? = null,
    @SerializedName("deleted")
    override val isDeleted: Boolean? = null,
    val meta: Meta? = null,
    val trackingBehaviour: TrackingBehaviour? = null,
) : HasUserStateProps {

    /**
     * First and family name parts, each optional.
     */
    data class Name(
        val firstName: String? = null,
        val familyName: String? = null,
    )

    /**
     * Per-message facts about the user, e.g. the RSVP text ("attending", "maybe", "not_attending")
     * of an event's audience member.
     */
    data class Meta(
        val rsvp: String? = null,
    )

    /**
     * Gson maps the texts accepted, declined and unknown to these constants. Any other text leaves
     * trackingBehaviour null, because Gson's enum adapter finds no match.
     */
    enum class TrackingBehaviour {
        @SerializedName("accepted") ACCEPTED,
        @SerializedName("declined") DECLINED,
        @SerializedName("unknown") UNKNOWN,
    }
}
