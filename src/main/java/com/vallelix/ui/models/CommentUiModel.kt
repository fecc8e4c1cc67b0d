/*
 * Holds the display state of one comment as built by mapToCommentUiModel. Unlike the tiles it has
 * no sortedDate, recipient or interactions, and it keeps its like flag and likers text directly.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TranslationModel

/**
 * When built by the mapper, isDeleted and hasOptions come from the same deletedBy check, so a
 * deleted comment has no options.
 */
data class CommentUiModel(
    override val eid: String,
    override val permissions: String,
    val parentEid: String,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatar: String,
    override val body: Body,
    override val attachments: List<AttachmentUiModel>,
    override val isDeleted: Boolean,
    override val deletedText: CharSequence,
    /** The parent message is locked: no likes. */
    val isLocked: Boolean,
    override val isLiked: Boolean,
    val likersText: CharSequence?,
    override val hasOptions: Boolean,
    override val isPostingFailed: Boolean = false,
    override val translation: TranslationModel? = null,
) : HasOptions, Likeable, HasBody, HasAttachments, HasTimestamp, Deletable, Translatable, HasAuthor, HasAvatar,
    HasPostingFailed {

    /**
     * Fixed to COMMENT, so click handlers can tell it from a tile.
     */
    override val type = MessageModel.Type.COMMENT
}
