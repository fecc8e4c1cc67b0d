package com.vallelix.ui.models

/** Written by a user (not an app), whose profile may be anonymized. */
interface HasUserAuthor {
    val authorState: AuthorState
}
