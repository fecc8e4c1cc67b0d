package com.vallelix.api.webservice

/**
 * Body of creating and editing a poll.
 */
data class PollRequest(
    val body: String?,
    val recipient: PollRecipientRequest,
    val title: String?,
    val answers: List<PollAnswerRequest>,
)
