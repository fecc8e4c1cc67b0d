package com.vallelix.module.data.model.domain

/**
 * A message being written, as its separately edited parts.
 */
data class ComposeMessageModel(
    val message: MessageModel,
    val body: HasBodyModel,
    val recipients: HasRecipientsModel,
    val attachments: HasAttachmentsModel,
    val conversation: HasConversationModel,
    val uploads: HasUploadsModelImpl,
)
