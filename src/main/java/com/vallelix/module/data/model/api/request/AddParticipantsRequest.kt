package com.vallelix.module.data.model.api.request

data class AddParticipantsRequest(
    /** Eids of the users to add to the conversation. */
    val participants: List<String>,
)
