/*
 * A plain timeline update built from one MessageResponse. Every capability is delegated to a
 * Legacy adapter over that same response, and eid, type and permissions come from a
 * LegacyMessageModel base. It has no title, so its text lives in body. values() lists each exposed
 * property for ValueModel, and outside code creates it only via fromLegacyMessage.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class UpdateModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel,
    HasDateModel by LegacyHasDateModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasUserAuthorModel by LegacyHasUserAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    CommentableModel by LegacyCommentableModel(message),
    LikeableModel by LegacyLikeableModel(message),
    ReadableModel by LegacyReadableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    HasBubbleModel by LegacyHasBubbleModel(message),
    RestrictableModel by LegacyRestrictableModel(message) {

    /**
     * All delegates also implement MessageModel, so these overrides choose base as the single
     * source.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions

    override fun values() = listOf(
        eid, type, permissions, createdDate, isEdited, authorEid, authorAvatar, authorName, authorState, isExternalAuthor,
        body, mentions, attachments, numRecipients, recipients, numComments, recentCommenters, isRead,
        isSubscribed, bubble, restrictionState,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = UpdateModel(message)
    }
}
