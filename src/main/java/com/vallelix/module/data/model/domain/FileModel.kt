package com.vallelix.module.data.model.domain

interface FileModel : AttachmentModel {
    val extension: String
    val filename: String
    val hasSubfolders: Boolean
    val mimeType: String
    val name: String
    val numChildren: Int
    val size: Long
    val trashed: Boolean
    val fileUrl: String?
    /** The folders from the root down to this file. */
    val path: List<PathItem>

    data class PathItem(
        val eid: String,
        val name: String,
    )
}
