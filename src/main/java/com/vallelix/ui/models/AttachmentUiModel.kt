package com.vallelix.ui.models

import androidx.annotation.DrawableRes

/** One attachment of a message, as drawn under its body. */
sealed class AttachmentUiModel {

    /** A link preview. */
    data class Url(
        val url: String,
        val urlType: UrlType,
        val title: String,
        val description: String,
        val thumbnailUrl: String,
        val providerUrl: String,
    ) : AttachmentUiModel()

    data class File(
        val eid: String,
        @DrawableRes val thumbnailResId: Int,
        val name: CharSequence,
        /** The readable size, e.g. "1.2 MB"; empty when unknown. */
        val size: String,
        val url: String?,
        val mimeType: String,
    ) : AttachmentUiModel()

    data class Image(
        val previewUrl: String,
        val url: String,
        val name: String,
    ) : AttachmentUiModel()

    data class Video(
        val previewUrl: String,
        val hls: String?,
        val url: String,
        val name: String,
        /** Still being converted by the server: it cannot be played yet. */
        val isProcessing: Boolean,
        val viewsCount: CharSequence?,
    ) : AttachmentUiModel()

    /** Several images, swiped through one at a time. */
    data class Slider(val attachments: List<Image>) : AttachmentUiModel()

    enum class UrlType {
        GIF,
        VIDEO,
        LINK,
    }
}
