package com.vallelix.module.data.model.api.response

import java.util.Date

/**
 * The spotlight: featured links and files of a network or group.
 */
data class FeaturedResponse(
    val links: List<Link> = emptyList(),
) {
    data class Link(
        /** "link" or "fileLink". */
        val linkType: String,
        val linkId: String,
        val title: String,
        /** The url of a "link". */
        val value: String? = null,
        /** The file of a "fileLink". */
        val fileInfo: FileInfo? = null,
        val dateModified: Date? = null,
    )

    data class FileInfo(
        val eid: String,
        val originalName: String,
        val mimeType: String,
        val url: String,
    )
}
