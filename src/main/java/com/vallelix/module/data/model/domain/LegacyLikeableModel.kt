/*
 * Reads a MessageResponse's like count and the reader's like state, and hands every other
 * MessageModel member to a LegacyMessageModel built from the same response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyLikeableModel(message: MessageResponse) : LikeableModel, MessageModel by LegacyMessageModel(message) {
    override val numLikes: Int = message.numLikes

    /**
     * A missing endUserMetadata counts as not liked.
     */
    override val isLikedByUser: Boolean = message.endUserMetadata?.isLiked == true
}
