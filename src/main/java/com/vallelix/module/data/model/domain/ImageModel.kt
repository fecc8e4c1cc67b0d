/*
 * An image attachment: preview and full urls, name, MIME type and size.
 */
package com.vallelix.module.data.model.domain

interface ImageModel : AttachmentModel {
    val previewUrl: String
    val url: String
    val name: String
    val mimeType: String
    val size: Long
}
