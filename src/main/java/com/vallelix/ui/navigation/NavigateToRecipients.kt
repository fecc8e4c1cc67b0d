/*
 * Opens RecipientListActivity listing the recipients of message messageEid.
 */
package com.vallelix.ui.navigation

data class NavigateToRecipients(val messageEid: String) : NavigateTo()
