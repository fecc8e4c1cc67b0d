/*
 * Opens UserActivity for userEid; UrlType.User links also lead here.
 */
package com.vallelix.ui.navigation

data class NavigateToUser(val userEid: String) : NavigateTo()
