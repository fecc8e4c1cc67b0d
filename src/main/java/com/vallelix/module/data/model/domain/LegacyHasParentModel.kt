/*
 * Adds the parent eid of a legacy message to the delegated message fields.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyHasParentModel(
    message: MessageResponse
) : HasParentModel, MessageModel by LegacyMessageModel(message) {
    override val parentEid: String = message.parentEid
}
