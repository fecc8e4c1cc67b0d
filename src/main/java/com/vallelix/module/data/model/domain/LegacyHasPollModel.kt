/*
 * Maps the state, vote total and answers of a legacy poll message.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyHasPollModel(
    message: MessageResponse
) : HasPollModel, MessageModel by LegacyMessageModel(message) {
    override val isEnded: Boolean = message.isEnded
    /**
     * A missing user metadata block counts as not voted, and missing answers give an empty list.
     */
    override val hasUserVoted = message.endUserMetadata?.hasVoted() ?: false
    override val numVotes = message.numVotes
    override val answers = message.answers?.map {
        AnswerModel(it.eid, it.title, it.numVotes, it.percentageVotes, it.hasUserVoted)
    } ?: emptyList()
}
