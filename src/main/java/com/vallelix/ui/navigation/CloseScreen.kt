/*
 * Asks the screen to close; toIntent returns null for this target.
 */
package com.vallelix.ui.navigation

object CloseScreen : NavigateTo()
