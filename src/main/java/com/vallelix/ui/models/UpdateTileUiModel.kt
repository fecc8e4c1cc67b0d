/*
 * Holds the display state of an update posted by a user: a header with author, author state and
 * recipient, the body with attachments and an optional translation, the restriction state and the
 * footer. mapToUpdateTileUiModel builds it with hasOptions always true.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import java.util.Date

/** An update posted by a user, as a timeline tile and on its detail screen. */
data class UpdateTileUiModel(
    override val eid: String,
    override val permissions: String,
    override val sortedDate: Date?,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatar: String,
    override val authorState: AuthorState,
    override val recipientTitle: RecipientTitle?,
    override val body: Body,
    override val attachments: List<AttachmentUiModel>,
    override val restrictionState: RestrictableModel.State,
    override val hasOptions: Boolean,
    val bubble: Bubble?,
    val interactions: TimelineInteractions,
    override val translation: TranslationModel? = null,
) : HasOptions, Commentable, Likeable, HasBody, Restrictable, HasTimestamp, HasAttachments, HasAuthor,
    HasAvatar, HasUserAuthor, HasRecipientTitle, Translatable, HasDate {

    /**
     * Fixed to UPDATE, so Message.type tells it apart from an app update.
     */
    override val type = MessageModel.Type.UPDATE

    /**
     * Derived from interactions, so the Likeable flag and the footer always agree.
     */
    override val isLiked: Boolean
        get() = interactions.isLiked
}
