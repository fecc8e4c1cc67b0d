package com.vallelix.api.webservice

/**
 * eid is null for an answer that is new to the server.
 */
data class PollAnswerRequest(
    val eid: String?,
    val title: String,
)
