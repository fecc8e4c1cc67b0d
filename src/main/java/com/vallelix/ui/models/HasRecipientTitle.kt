package com.vallelix.ui.models

/** A message whose header names where it was posted: "Author ▸ Recipient". */
interface HasRecipientTitle {
    val recipientTitle: RecipientTitle?
}
