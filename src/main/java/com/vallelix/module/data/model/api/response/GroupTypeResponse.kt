package com.vallelix.module.data.model.api.response

/**
 * A network's name for a group type; id is the GroupType text, e.g. "business_unit".
 */
data class GroupTypeResponse(
    val id: String = "",
    val name: String = "",
)
