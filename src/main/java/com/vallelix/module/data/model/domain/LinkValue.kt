/*
 * What a featured link points to: a plain url or a stored file, each with an id. Because the class
 * is sealed, a when over it can cover both cases without an else branch.
 */
package com.vallelix.module.data.model.domain

sealed class LinkValue {
    abstract val id: String

    data class UrlModel(
        override val id: String,
        val url: String,
    ) : LinkValue()

    data class FileModel(
        override val id: String,
        val eid: String,
        val originalName: String,
        val mimeType: String,
        val url: String,
        /** Epoch milliseconds. */
        val dateModified: Long,
    ) : LinkValue()
}
