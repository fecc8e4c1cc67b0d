package com.vallelix.ui.models

/** A featured file. */
data class FileUiModel(
    val eid: String,
    val title: CharSequence,
    val description: CharSequence?,
    val mimeType: String,
    val url: String?,
)
