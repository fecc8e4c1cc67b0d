package com.vallelix.ui.models

/** The signed-in user's relation to a group, and so the action offered on it. */
enum class MembershipType {
    MEMBER,
    REQUEST_MEMBERSHIP,
    PENDING_MEMBERSHIP,
    JOIN_GROUP,
}
