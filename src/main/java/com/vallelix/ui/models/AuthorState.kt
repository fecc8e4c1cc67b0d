package com.vallelix.ui.models

enum class AuthorState {
    ACTIVE,
    DELETED,

    /** The profile was anonymized: it cannot be opened. */
    ANONYMIZED,
}
