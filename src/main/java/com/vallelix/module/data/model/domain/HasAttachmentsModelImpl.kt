package com.vallelix.module.data.model.domain

/**
 * The attachments of a draft, replacing those of base.
 */
data class HasAttachmentsModelImpl(
    private val base: HasAttachmentsModel,
    override val attachments: List<AttachmentModel>,
) : HasAttachmentsModel, MessageModel by base
