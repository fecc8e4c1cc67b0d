package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.GroupsCollectionType

/** A row of a groups list; the tap on its right side does [action]. */
data class GroupItemUiModel(
    val eid: String,
    val emblemUrl: String?,
    val groupType: GroupType,
    val action: Action,
    val membershipType: MembershipType,
    val numMembers: Int,
    /** The group's name, which a search filters on. */
    val filterValue: String,
    val role: String?,
    val canLeaveGroup: Boolean,
    val isSelected: Boolean,
    val groupsType: GroupsCollectionType,
    /** A join or leave request is on its way. */
    val isRequestInProgress: Boolean = false,
) {
    val name: String get() = filterValue
    val avatar: String? get() = emblemUrl
    val membersCount: Int get() = numMembers
    val canLeave: Boolean get() = canLeaveGroup
    val collectionType: GroupsCollectionType get() = groupsType

    enum class Action {
        /** Opens the group's children. */
        NEXT,
        /** Joins, asks to join or leaves. */
        MEMBERSHIP,
        NONE,
    }
}
