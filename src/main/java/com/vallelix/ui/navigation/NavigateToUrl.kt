package com.vallelix.ui.navigation

/** A link that no in-app screen shows: it opens in the browser. */
data class NavigateToUrl(val url: String) : NavigateTo()
