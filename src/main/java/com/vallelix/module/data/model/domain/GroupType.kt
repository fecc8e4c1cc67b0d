/*
 * Lists the group kinds, each paired with the text that identifies it, and maps such text back to
 * a kind.
 */
package com.vallelix.module.data.model.domain

/**
 * toGroupType compares type exactly, case included, so "Public" gives UNKNOWN rather than PUBLIC.
 */
enum class GroupType(val type: String) {
    PRIVATE("private"),
    RESTRICTED("restricted"),
    PUBLIC("public"),
    SECRET("secret"),
    NETWORK("network"),
    BASIC("basic"),
    ORGANIZATION("organization"),
    BUSINESS_UNIT("business_unit"),
    LOCAL_DEPARTMENT("local_department"),
    DEPARTMENT("department"),
    UNKNOWN("");
}

/**
 * An unrecognised type text gives UNKNOWN.
 */
fun Array<GroupType>.toGroupType(type: String): GroupType = firstOrNull { it.type == type } ?: GroupType.UNKNOWN
