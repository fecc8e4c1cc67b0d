/*
 * A news item built from one MessageResponse. Each capability, acknowledgement included, is
 * delegated to a Legacy adapter over the same response, and eid, type and permissions come from a
 * LegacyMessageModel base. On top of that it reads the title, publishing status, publishAt and
 * headerImageUrl directly from the response. Outside code creates it only via fromLegacyMessage.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

class NewsModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel, HasTitleModel, HasStatusModel,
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
    AcknowledgeableModel by LegacyAcknowledgeableModel(message),
    RestrictableModel by LegacyRestrictableModel(message) {

    /**
     * These are overridden to pick base as the single source, since each delegate also carries
     * MessageModel.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions
    /**
     * A null title becomes an empty string.
     */
    override val title: String = message.title.orEmpty()
    /**
     * Only the exact text scheduled gives SCHEDULED. Any other value, null included, counts as
     * PUBLISHED, so "Scheduled" with a capital letter does too.
     */
    override val status =
        if (message.status == "scheduled") HasStatusModel.Status.SCHEDULED else HasStatusModel.Status.PUBLISHED
    /** When a scheduled item goes out. */
    val publishAt: ZonedDateTime? = message.publishAt
    val headerImage: String? = message.headerImageUrl

    /**
     * New properties must be added here too, or ValueModel never receives them.
     */
    override fun values() = listOf(
        eid, type, permissions, title, status, publishAt, headerImage, createdDate, isEdited, authorEid, authorAvatar,
        authorName, authorState, isExternalAuthor, body, mentions, attachments, numRecipients, recipients,
        numComments, recentCommenters, isRead, isSubscribed, isAcknowledgeable, numAcknowledged,
        isAcknowledgedByUser, restrictionState,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = NewsModel(message)
    }
}
