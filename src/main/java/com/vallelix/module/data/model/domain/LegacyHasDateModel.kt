/*
 * Reads the created date and the edited flag off a MessageResponse. Its MessageModel members come
 * from a LegacyMessageModel over the same response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

class LegacyHasDateModel(message: MessageResponse) : HasDateModel,
    MessageModel by LegacyMessageModel(message) {

    override val createdDate: ZonedDateTime? = message.created

    override val isEdited: Boolean = message.isEdited
}
