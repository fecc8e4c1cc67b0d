package com.vallelix.ui.navigation

/** The storage permission must be granted before a linked file can be downloaded. */
object PermissionNeeded : NavigateTo()
