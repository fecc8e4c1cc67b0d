package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.service.Status

/** A user row: a participant, an invitee, a pick or a mention suggestion. */
data class UserUiModel(
    val eid: String,
    val name: String,
    val avatarUri: String?,
    val jobTitle: String?,
    val isExternal: Boolean,
    val onlineStatus: Status? = null,
    val isDnd: Boolean = false,
    val isSelected: Boolean = false,
    /** The user's answer, in an event's audience. */
    val rsvpStatus: HasEventModel.EventResponse? = null,
)
