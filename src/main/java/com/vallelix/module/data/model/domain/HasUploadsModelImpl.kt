/*
 * Pairs an upload list with a message and delegates every MessageModel member to that message.
 */
package com.vallelix.module.data.model.domain

data class HasUploadsModelImpl(
    private val message: MessageModel,
    override val uploads: List<UploadModel>,
) : HasUploadsModel, MessageModel by message
