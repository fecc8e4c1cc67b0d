package com.vallelix.module.data.model.domain

/**
 * The body of a draft, replacing that of base.
 */
data class HasBodyModelImpl(
    private val base: HasBodyModel,
    override val body: String,
    override val mentions: List<MentionModel>,
) : HasBodyModel, MessageModel by base
