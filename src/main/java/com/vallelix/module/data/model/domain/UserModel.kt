package com.vallelix.module.data.model.domain

data class UserModel(
    val eid: String,
    val userState: UserState,
    val avatarUrl: String?,
    val jobTitle: String?,
    val isExternal: Boolean,
    val name: Name,
    val meta: Meta,
    val trackingConsent: TrackingConsent,
    val headerBackgroundUrl: String?,
) {
    data class Name(
        val fullName: String,
        val firstName: String?,
        val familyName: String?,
    )

    data class Meta(
        /** The user's answer to the event the user was listed for. */
        val rsvp: HasEventModel.EventResponse,
    )

    enum class UserState(val state: String) {
        ACTIVE("active"),
        DELETED("deleted"),
        ANONYMIZED("anonymized");

        companion object {
            /** Null for a missing or unrecognised state. */
            fun fromString(state: String?): UserState? = values().firstOrNull { it.state == state }
        }
    }

    enum class TrackingConsent {
        /** The network does not ask for tracking consent. */
        NOT_APPLICABLE,
        ACCEPTED,
        DECLINED,
        UNKNOWN,
    }
}
