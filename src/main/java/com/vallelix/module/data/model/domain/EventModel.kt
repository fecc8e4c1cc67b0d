/*
 * An event message built from one MessageResponse. Start, end, location, RSVP and audience come
 * through LegacyHasEventModel, and reminders come through LegacyHasRemindersModel. Every other
 * capability comes through a Legacy adapter over the same response, with eid, type and permissions
 * taken from a LegacyMessageModel base. Outside code creates it only via fromLegacyMessage.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * Build only from a message that carries an event.
 */
class EventModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel, HasTitleModel,
    HasDateModel by LegacyHasDateModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasUserAuthorModel by LegacyHasUserAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasEventModel by LegacyHasEventModel(message),
    HasRemindersModel by LegacyHasRemindersModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    CommentableModel by LegacyCommentableModel(message),
    LikeableModel by LegacyLikeableModel(message),
    ReadableModel by LegacyReadableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    HasBubbleModel by LegacyHasBubbleModel(message),
    RestrictableModel by LegacyRestrictableModel(message) {

    /**
     * Every delegate also implements MessageModel, so these three are overridden here to pick base
     * as the one source.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions
    /**
     * A missing title becomes an empty string.
     */
    override val title: String = message.title.orEmpty()

    /**
     * Keep this list in step with the implemented interfaces. A property missing here is left out
     * of what ValueModel receives.
     */
    override fun values() = listOf(
        eid, type, permissions, title, createdDate, authorEid, authorAvatar, authorName, authorState,
        isExternalAuthor, body, mentions, startDate, endDate, isAllDay, isCancelled, location, response, audience,
        respondersCount, reminders, attachments, numRecipients, recipients, numComments, recentCommenters, isRead,
        isSubscribed, bubble, restrictionState,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = EventModel(message)
    }
}
