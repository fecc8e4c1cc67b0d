/*
 * Opens GroupActivity for groupEid; UrlType.Group links also lead here.
 */
package com.vallelix.ui.navigation

data class NavigateToGroup(val groupEid: String) : NavigateTo()
