/*
 * Turns a response's isLocked and isCommentable flags into one RestrictableModel state.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyRestrictableModel(message: MessageResponse) : RestrictableModel,
    MessageModel by LegacyMessageModel(message) {

    /**
     * A lock wins over the commentable flag.
     */
    override val restrictionState: RestrictableModel.State = when {
        // For example, isLocked true with isCommentable true still gives LOCKED, and isLocked
        // false with isCommentable false gives COMMENTS_DISABLED.
        message.isLocked -> RestrictableModel.State.LOCKED
        !message.isCommentable -> RestrictableModel.State.COMMENTS_DISABLED
        else -> RestrictableModel.State.OPEN
    }
}
