package com.vallelix.viewmodel.groups

import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.util.GroupUtil

/**
 * Business-unit collections get NEXT, department collections get no action, and every other
 * collection gets a membership action. Admins count as members. A missing or unknown role gives
 * JOIN_GROUP for public groups and REQUEST_MEMBERSHIP otherwise.
 */
fun GroupModel.toUiModel(isSelected: Boolean, groupsType: GroupsCollectionType): GroupItemUiModel = GroupItemUiModel(
    eid = eid,
    emblemUrl = GroupUtil.getEmblemUrlByGroupType(this),
    groupType = groupType,
    action = when (groupsType) {
        GroupsCollectionType.MY_BUSINESS_UNITS -> GroupItemUiModel.Action.NEXT
        GroupsCollectionType.MY_LOCAL_DEPARTMENTS,
        GroupsCollectionType.MY_DEPARTMENTS -> GroupItemUiModel.Action.NONE
        else -> GroupItemUiModel.Action.MEMBERSHIP
    },
    membershipType = when (endUserMetadata?.role) {
        "member" -> MembershipType.MEMBER
        "admin" -> MembershipType.MEMBER
        "wannabee" -> MembershipType.PENDING_MEMBERSHIP
        "invitee" -> MembershipType.JOIN_GROUP
        else -> if (groupType == GroupType.PUBLIC) MembershipType.JOIN_GROUP else MembershipType.REQUEST_MEMBERSHIP
    },
    numMembers = numMembers,
    filterValue = name,
    role = endUserMetadata?.role,
    canLeaveGroup = endUserMetadata?.permissions?.contains("leave_group") ?: false,
    isSelected = isSelected,
    groupsType = groupsType,
)
