/*
 * Asks to edit message messageEid of messageType; toIntent returns null for it.
 */
package com.vallelix.ui.navigation

import com.vallelix.module.data.model.domain.MessageModel

data class NavigateToEdit(val messageType: MessageModel.Type, val messageEid: String) : NavigateTo()
