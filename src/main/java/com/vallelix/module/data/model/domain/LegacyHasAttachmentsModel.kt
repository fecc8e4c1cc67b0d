/*
 * Builds the ordered attachment list for a legacy message: an optional embedded-URL entry, then
 * images, then files, then an optional video. The message type decides which response lists supply
 * the images and files.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.other.isImageMimeType

@Suppress("LongMethod")
internal class LegacyHasAttachmentsModel(
    message: MessageResponse
) : HasAttachmentsModel, MessageModel by LegacyMessageModel(message) {
    override val attachments: List<AttachmentModel> = buildList {
        // Only the first embed is checked, and it is added only when it has metadata.
        message.embeds?.firstOrNull()?.let {
            if (it.metadata != null) add(LegacyEmbedUrlModel(message))
        }
        val attachments = message.embedded?.attachments.orEmpty()
        val allFiles = message.embedded?.files.orEmpty() +
            attachments.filter { it.messageType == "file" }
        // For comment, news, event and app-update messages, images are the file attachments with
        // an image MIME type and are dropped from files; other types use the embedded images and
        // keep every file.
        val (images, files) = if (isTypeUsingOldAttachmentsApi()) {
            val imagesList = attachments
                .filter { it.messageType == "file" }
                .filter { it.file.mimeType.isImageMimeType() }
            val filesList = allFiles
                .filterNot { it.file.mimeType.isImageMimeType() }
            imagesList to filesList
        } else {
            val imagesList = message.embedded?.images.orEmpty()
            imagesList to allFiles
        }
        addAll(images.map { LegacyImageModel(it) })
        addAll(files.map { LegacyFileModel(it) })

        message.video?.let { add(LegacyVideoModel(it)) }
    }.toList()

    private fun isTypeUsingOldAttachmentsApi(): Boolean {
        return MessageModel.Type.COMMENT == type ||
            MessageModel.Type.NEWS == type ||
            MessageModel.Type.EVENT == type ||
            MessageModel.Type.APP_UPDATE == type
    }
}
