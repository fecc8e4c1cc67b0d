package com.vallelix.module.data.model.domain

/**
 * The lists of groups the app shows.
 */
enum class GroupsCollectionType {
    NON_ENTERPRISE_GROUPS,
    MY_NON_ENTERPRISE_GROUPS,
    MY_GROUPS,
    MY_BUSINESS_UNITS,
    MY_DEPARTMENTS,
    MY_LOCAL_DEPARTMENTS,
    SEARCH,
}
