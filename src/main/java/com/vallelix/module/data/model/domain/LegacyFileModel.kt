/*
 * Adapts the file attached to a legacy message response into a FileModel, copying each file field
 * once at construction and taking the created date from a LegacyHasDateModel built from the same
 * message. equals and hashCode compare these copied values, so two instances built from matching
 * file data are equal.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyFileModel(
    message: MessageResponse
) : FileModel, HasDateModel by LegacyHasDateModel(message) {
    private val file = message.file

    override val extension: String = file.extension
    override val filename: String = file.filename
    override val hasSubfolders = file.isHasSubfolders
    override val mimeType: String = file.mimeType
    /**
     * name and filename both read the same response field, so they always hold the same value.
     */
    override val name: String = file.filename
    override val numChildren = file.numChildren
    override val size = file.size
    override val trashed = file.isTrashed
    /**
     * A missing or blank URL is stored as null, so callers only ever see null or a non-blank
     * string.
     */
    override val fileUrl: String? = file.fileUrl?.takeIf { it.isNotBlank() }
    /**
     * A missing path becomes an empty list, and each entry keeps only the eid and name of the
     * response item.
     */
    override val path: List<FileModel.PathItem> = file.path?.map { FileModel.PathItem(it.eid, it.name) }.orEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a LegacyFileModel is only ever equal to
        // another LegacyFileModel.
        if (javaClass != other?.javaClass) return false

        other as LegacyFileModel

        if (createdDate != other.createdDate) return false
        if (extension != other.extension) return false
        if (filename != other.filename) return false
        if (hasSubfolders != other.hasSubfolders) return false
        if (mimeType != other.mimeType) return false
        if (name != other.name) return false
        if (numChildren != other.numChildren) return false
        if (size != other.size) return false
        if (trashed != other.trashed) return false
        if (fileUrl != other.fileUrl) return false
        if (path != other.path) return false

        return true
    }

    // createdDate is compared in equals but not part of the hash
    override fun hashCode(): Int {
        // Chains the fields with the usual multiplier of 31; numChildren is already an Int, so it
        // is added directly.
        var result = extension.hashCode()
        result = 31 * result + filename.hashCode()
        result = 31 * result + hasSubfolders.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + numChildren
        result = 31 * result + size.hashCode()
        result = 31 * result + trashed.hashCode()
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + path.hashCode()
        return result
    }
}
