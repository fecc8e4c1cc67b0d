package com.vallelix.module.data.model.domain

/**
 * The recipients of a draft, replacing those of base.
 */
data class HasRecipientsModelImpl(
    private val base: HasRecipientsModel,
    override val numRecipients: Int,
    override val recipients: List<RecipientModel>,
) : HasRecipientsModel, MessageModel by base
