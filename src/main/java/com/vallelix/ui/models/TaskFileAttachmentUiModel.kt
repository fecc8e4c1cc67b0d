/*
 * A file attached to a task; its download address may be null.
 */
package com.vallelix.ui.models

data class TaskFileAttachmentUiModel(
    val eid: String,
    val name: CharSequence,
    val mimeType: String,
    val url: String?,
)
