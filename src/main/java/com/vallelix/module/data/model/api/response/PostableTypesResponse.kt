package com.vallelix.module.data.model.api.response

/**
 * The message types the user may post on a timeline, e.g. ["update", "poll", "news"].
 */
data class PostableTypesResponse(
    val messageTypes: List<String> = emptyList(),
)
