package com.vallelix.ui.navigation

/** Opens the conversation [chatEid]. */
data class NavigateToConversation(val chatEid: String) : NavigateTo()
