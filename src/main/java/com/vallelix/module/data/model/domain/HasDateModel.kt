package com.vallelix.module.data.model.domain

import org.threeten.bp.ZonedDateTime

interface HasDateModel : MessageModel {
    /** Null for a message that is not stored on the server yet. */
    val createdDate: ZonedDateTime?

    /** Changed since it was posted. */
    val isEdited: Boolean
}
