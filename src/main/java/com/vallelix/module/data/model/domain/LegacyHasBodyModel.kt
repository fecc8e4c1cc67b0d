/*
 * Maps a legacy message's body and user mentions into a HasBodyModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyHasBodyModel(
    message: MessageResponse
) : HasBodyModel, MessageModel by LegacyMessageModel(message) {
    override val body: String = message.body ?: ""
    /**
     * Mentions of any type other than "user" are dropped.
     */
    override val mentions: List<MentionModel> = message.mentions
        .filter { it.type == "user" }
        .map { MentionModel(it.offset, it.length, it.eid, MentionModel.Type.USER) }
}
