package com.vallelix.ui.models

interface Deletable {
    val isDeleted: Boolean

    /** Shown instead of the body once deleted, e.g. "This comment was deleted". */
    val deletedText: CharSequence
}
