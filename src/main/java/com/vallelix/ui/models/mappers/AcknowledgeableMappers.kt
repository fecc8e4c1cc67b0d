package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.ui.models.Acknowledgeable

/** The acknowledgement state of a news item, for its label. */
fun NewsModel.toAcknowledgeableUiModel(): Acknowledgeable = object : Acknowledgeable {
    override val isAcknowledgeable = this@toAcknowledgeableUiModel.isAcknowledgeable
    override val isAcknowledgedByUser = this@toAcknowledgeableUiModel.isAcknowledgedByUser
}
