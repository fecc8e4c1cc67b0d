package com.vallelix.ui.models

interface HasAuthor {
    /** Null when the author is unknown (e.g. removed). */
    val authorEid: String?
    val authorName: String
}
