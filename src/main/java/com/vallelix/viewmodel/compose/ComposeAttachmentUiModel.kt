package com.vallelix.viewmodel.compose

/**
 * A file, image or video attached to a draft. [id] names it in the draft, for deleteAttachment;
 * an empty [size] hides the size line.
 */
data class ComposeAttachmentUiModel(
    val id: String,
    val name: CharSequence,
    val size: String,
    val previewUri: String?,
    val isUploadInProgress: Boolean,
    val canDelete: Boolean,
)
