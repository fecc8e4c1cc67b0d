package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import java.util.Date

/** One version of an edited message; [date] is when it was posted or edited. */
data class EditHistoryUiModel(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatar: String,
    override val recipientTitle: RecipientTitle?,
    override val body: Body,
    override val attachments: List<AttachmentUiModel>,
    val date: Date,
    val isLatest: Boolean,
    val isOriginal: Boolean,
) : HasAuthor, HasRecipientTitle, HasAvatar, HasBody, HasAttachments
