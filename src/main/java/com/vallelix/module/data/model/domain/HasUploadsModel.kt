/*
 * A message that exposes a list of uploads.
 */
package com.vallelix.module.data.model.domain

interface HasUploadsModel : MessageModel {
    val uploads: List<UploadModel>
}
