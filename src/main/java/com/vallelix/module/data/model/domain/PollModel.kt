/*
 * A poll message built from one MessageResponse. Voting state and answers come through
 * LegacyHasPollModel, and every other capability comes through a Legacy adapter over the same
 * response, with eid, type and permissions from a LegacyMessageModel base. Unlike updates and
 * news, it has no attachments. Outside code creates it only via fromLegacyMessage.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class PollModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel, HasTitleModel,
    HasDateModel by LegacyHasDateModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasUserAuthorModel by LegacyHasUserAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasPollModel by LegacyHasPollModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    CommentableModel by LegacyCommentableModel(message),
    LikeableModel by LegacyLikeableModel(message),
    ReadableModel by LegacyReadableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    HasBubbleModel by LegacyHasBubbleModel(message),
    RestrictableModel by LegacyRestrictableModel(message) {

    /**
     * Overridden explicitly because every delegate also implements MessageModel.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions
    /**
     * A null title becomes an empty string.
     */
    override val title: String = message.title.orEmpty()

    override fun values() = listOf(
        eid, type, permissions, title, createdDate, isEdited, authorEid, authorAvatar, authorName, authorState,
        isExternalAuthor, body, mentions, isEnded, hasUserVoted, numVotes, answers, numRecipients, recipients,
        numComments, recentCommenters, isRead, isSubscribed, bubble, restrictionState,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = PollModel(message)
    }
}
