/*
 * Exposes a message response as an acknowledgeable message; shared message fields come from a
 * LegacyMessageModel built on the same response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyAcknowledgeableModel(message: MessageResponse) : AcknowledgeableModel, MessageModel by LegacyMessageModel(message) {
    override val isAcknowledgeable: Boolean = message.isAcknowledgeable()

    override val numAcknowledged: Int = message.numAcknowledged

    /**
     * Missing user metadata counts as not acknowledged.
     */
    override val isAcknowledgedByUser: Boolean = message.endUserMetadata?.isAcknowledged == true
}
