/*
 * Builds an immutable view of an app-posted message from one MessageResponse. Each capability
 * interface is delegated to a Legacy adapter built from that same response, while eid, type and
 * permissions are copied from a LegacyMessageModel base. values() supplies the field list that
 * ValueModel works from, and outside code can create an instance only through fromLegacyMessage,
 * since the constructor is private.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * A message posted by an app rather than a user.
 */
class AppUpdateModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel, HasTitleModel,
    HasDateModel by LegacyHasDateModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    CommentableModel by LegacyCommentableModel(message),
    LikeableModel by LegacyLikeableModel(message),
    ReadableModel by LegacyReadableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    RestrictableModel by LegacyRestrictableModel(message) {

    /**
     * Each delegate also implements MessageModel, so eid, type and permissions must be overridden
     * explicitly here to settle the conflict. These overrides take them from base.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions
    /**
     * A missing title becomes an empty string.
     */
    override val title: String = message.title.orEmpty()

    /**
     * Any new property must be added here as well, or it is left out of what ValueModel receives.
     */
    override fun values() = listOf(
        eid, type, permissions, title, createdDate, isEdited, authorEid, authorAvatar, authorName, body, mentions,
        attachments, numRecipients, recipients, numComments, recentCommenters, isRead, isSubscribed,
        restrictionState,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = AppUpdateModel(message)
    }
}
