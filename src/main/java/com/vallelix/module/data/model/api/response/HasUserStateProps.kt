package com.vallelix.module.data.model.api.response

/**
 * The user-state fields shared by users and user recipients.
 */
interface HasUserStateProps {
    /** "active", "deleted" or "anonymized". */
    val userState: String?
    val isDeleted: Boolean?
}
