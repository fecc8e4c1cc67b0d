package com.vallelix.module.data.model.api.response

/**
 * The answer to a create or edit: the eid of the message it stored.
 */
data class ApiResponse(
    val eid: String = "",
)
