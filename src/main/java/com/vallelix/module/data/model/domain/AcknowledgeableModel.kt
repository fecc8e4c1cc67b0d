package com.vallelix.module.data.model.domain

/**
 * A news item the reader can be asked to acknowledge.
 */
interface AcknowledgeableModel : MessageModel {
    val isAcknowledgeable: Boolean
    val numAcknowledged: Int
    val isAcknowledgedByUser: Boolean
}
