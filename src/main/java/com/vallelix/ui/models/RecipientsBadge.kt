package com.vallelix.ui.models

/** The recipients label of a tile; the text from [fadeStartIndex] on is dimmed. */
data class RecipientsBadge(
    val recipients: String,
    val fadeStartIndex: Int,
)
