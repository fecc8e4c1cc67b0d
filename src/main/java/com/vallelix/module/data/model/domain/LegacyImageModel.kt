/*
 * Exposes an image attachment's file details from a MessageResponse and delegates the common
 * message fields to LegacyMessageModel. Equality and hashing compare only the five file-derived
 * properties, so eid, type and permissions play no part.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyImageModel(message: MessageResponse) : ImageModel,
    MessageModel by LegacyMessageModel(message) {

    private val file: MessageResponse.File = message.file

    /**
     * Empty string when there are no display URLs or no large timeline preview.
     */
    override val previewUrl: String = file.displayUrls?.timelinePreviewLarge ?: ""

    override val url: String = file.fileUrl

    /**
     * A null filename becomes an empty string, so equals and hashCode never see null here.
     */
    override val name: String = file.filename ?: ""

    override val mimeType: String = file.mimeType

    override val size: Long = file.size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a LegacyImageModel.
        if (other?.javaClass != LegacyImageModel::class.java) return false

        other as LegacyImageModel

        if (previewUrl != other.previewUrl) return false
        if (url != other.url) return false
        if (name != other.name) return false
        if (mimeType != other.mimeType) return false
        if (size != other.size) return false

        return true
    }

    /**
     * Folds the same five fields that equals compares with a multiplier of 31, so equal objects
     * always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = previewUrl.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }
}
