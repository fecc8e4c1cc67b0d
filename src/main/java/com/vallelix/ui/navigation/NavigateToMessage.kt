package com.vallelix.ui.navigation

import com.vallelix.module.data.model.domain.MessageModel

/** Opens the detail screen of the message [messageEid], the one of its [messageType]. */
data class NavigateToMessage(val messageEid: String, val messageType: MessageModel.Type) : NavigateTo()
