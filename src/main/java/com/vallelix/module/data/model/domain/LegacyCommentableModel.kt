/*
 * Exposes a message response as a commentable message, delegating shared message fields to a
 * LegacyMessageModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyCommentableModel(message: MessageResponse) : CommentableModel, MessageModel by LegacyMessageModel(message) {
    override val numComments: Int = message.numComments

    /**
     * Missing embedded data or commenter list gives an empty list.
     */
    override val recentCommenters: List<UserModel> = message.embedded?.recentCommenters?.map { it.toModel() } ?: listOf()
}
