package com.vallelix.ui.navigation

/**
 * Where a view model asks its screen to go. Screens handle the targets that need their own state and
 * open the rest through [toIntent].
 */
sealed class NavigateTo
