/*
 * Exposes a video attachment from a MessageResponse (file details, HLS stream URL and view count)
 * and delegates the common message fields to LegacyMessageModel. equals and hashCode cover only
 * the seven video properties, not eid, type or permissions.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyVideoModel(message: MessageResponse) : VideoModel,
    MessageModel by LegacyMessageModel(message) {

    private val videoFile: MessageResponse.File = message.file

    /**
     * Empty string when the display URLs or the large timeline preview are absent.
     */
    override val previewUrl: String = videoFile.displayUrls?.timelinePreviewLarge ?: ""

    /**
     * Unlike previewUrl, this stays null when there is no HLS URL, and equals and hashCode both
     * handle that null.
     */
    override val hls: String? = videoFile.displayUrls?.hls

    override val url: String = videoFile.fileUrl

    override val name: String = videoFile.filename

    override val mimeType: String = videoFile.mimeType

    override val size: Long = videoFile.size

    /**
     * Part of equality, so the same video with a different view count is not equal.
     */
    override val viewsCount: Int = message.numVideoViews

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so subclasses never compare equal.
        if (other?.javaClass != LegacyVideoModel::class.java) return false

        other as LegacyVideoModel

        if (previewUrl != other.previewUrl) return false
        if (hls != other.hls) return false
        if (url != other.url) return false
        if (name != other.name) return false
        if (mimeType != other.mimeType) return false
        if (size != other.size) return false
        if (viewsCount != other.viewsCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = previewUrl.hashCode()
        // A null hls contributes 0, which matches equals treating two nulls as equal.
        result = 31 * result + (hls?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + viewsCount
        return result
    }
}
