package com.vallelix.ui.navigation

/** Opens the organization: the user's business units. */
object NavigateToOrganization : NavigateTo()
