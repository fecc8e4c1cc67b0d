/*
 * A comment on a message, built from one MessageResponse. Each capability interface is delegated
 * to a Legacy adapter over the same response, and eid, type and permissions come from a
 * LegacyMessageModel base. Unlike timeline posts it carries parentEid and deletedBy, and it has no
 * recipients, comments or subscription.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class CommentModel private constructor(
    message: MessageResponse,
    base: MessageModel = LegacyMessageModel(message),
) : ValueModel(), MessageModel,
    HasDateModel by LegacyHasDateModel(message),
    HasParentModel by LegacyHasParentModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasUserAuthorModel by LegacyHasUserAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    LikeableModel by LegacyLikeableModel(message),
    ReadableModel by LegacyReadableModel(message) {

    /**
     * Explicit overrides settle the MessageModel members that every delegate also provides.
     */
    override val eid = base.eid
    override val type = base.type
    override val permissions = base.permissions
    /** "author" or "admin" once deleted; null otherwise. */
    val deletedBy: String? = message.deletedBy

    override fun values() = listOf(
        eid, type, permissions, deletedBy, createdDate, isEdited, parentEid, authorEid, authorAvatar, authorName,
        authorState, isExternalAuthor, body, mentions, attachments, isRead,
        numLikes, isLikedByUser,
    )

    companion object {
        fun fromLegacyMessage(message: MessageResponse) = CommentModel(message)
    }
}
