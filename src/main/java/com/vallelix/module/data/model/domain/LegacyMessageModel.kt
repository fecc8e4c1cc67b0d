/*
 * Reads the base message fields (eid, type and permissions) from a MessageResponse; the other
 * Legacy models delegate MessageModel to it.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyMessageModel(message: MessageResponse) : MessageModel {
    override val eid: String = message.eid

    override val type: MessageModel.Type = MessageModel.Type.fromLegacy(message.messageType)

    /**
     * Absent metadata or absent permissions give an empty string.
     */
    override val permissions: String = message.endUserMetadata?.permissions ?: ""
}
