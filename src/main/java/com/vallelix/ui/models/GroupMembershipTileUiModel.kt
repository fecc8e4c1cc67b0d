package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.GroupType

/** The banner on top of a group timeline that offers the user to join the group. */
data class GroupMembershipTileUiModel(
    val groupEid: String,
    val groupType: GroupType,
    val membershipType: MembershipType,
    val isEnabled: Boolean,
)
