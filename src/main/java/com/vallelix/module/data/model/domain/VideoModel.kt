package com.vallelix.module.data.model.domain

interface VideoModel : AttachmentModel {
    val previewUrl: String
    /** The stream address; null when the video has none. */
    val hls: String?
    val url: String
    val name: String
    val mimeType: String
    val size: Long
    val viewsCount: Int
}
