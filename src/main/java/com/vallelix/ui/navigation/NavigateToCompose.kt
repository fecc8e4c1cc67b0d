package com.vallelix.ui.navigation

import com.vallelix.module.data.model.domain.MessageModel

/** Opens the composer of [messageType] addressed to [recipientEid], the timeline's container. */
data class NavigateToCompose(
    val recipientEid: String,
    val isSingleRecipient: Boolean,
    val messageType: MessageModel.Type
) : NavigateTo()
