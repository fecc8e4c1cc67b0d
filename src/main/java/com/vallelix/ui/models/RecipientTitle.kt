package com.vallelix.ui.models

/** Where a message was posted, e.g. "Team A" with its parent "Sales". */
data class RecipientTitle(
    val recipient: CharSequence,
    val recipientParent: CharSequence?,
)
