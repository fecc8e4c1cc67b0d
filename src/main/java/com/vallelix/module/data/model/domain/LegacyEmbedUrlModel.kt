/*
 * Exposes a message response as an embedded-link message, copying the first embed's fields at
 * construction and delegating other message fields to a LegacyMessageModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyEmbedUrlModel(message: MessageResponse) : EmbedUrlModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Only the first embed is read, and first() throws when embeds is empty, so construction needs
     * at least one embed.
     */
    private val embed = message.embeds.first()

    override val url: String = embed.embedUrl

    override val urlType: String = embed.metadata.type

    override val thumbnailUrl: String = embed.desktopThumbnailUrl

    /**
     * A missing title or description becomes an empty string, so both stay non-null.
     */
    override val title: String = embed.metadata.title ?: ""

    override val description: String = embed.metadata.description ?: ""

    override val providerUrl: String = embed.metadata.providerUrl

    override val thumbnailHeight: Int = embed.metadata.thumbnailHeight

    override val thumbnailWidth: Int = embed.metadata.thumbnailWidth

    /**
     * Compares only the eight embed fields, not the delegated message fields, so two messages
     * sharing the same embed are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LegacyEmbedUrlModel

        if (url != other.url) return false
        if (urlType != other.urlType) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (providerUrl != other.providerUrl) return false
        if (thumbnailHeight != other.thumbnailHeight) return false
        if (thumbnailWidth != other.thumbnailWidth) return false

        return true
    }

    /**
     * Folds the same eight fields that equals compares, multiplying by 31 at each step, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + urlType.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + providerUrl.hashCode()
        result = 31 * result + thumbnailHeight
        result = 31 * result + thumbnailWidth
        return result
    }
}
