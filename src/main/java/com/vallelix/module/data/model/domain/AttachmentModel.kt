package com.vallelix.module.data.model.domain

/**
 * Something attached to a message: a link preview, image, video or file.
 */
interface AttachmentModel : MessageModel
