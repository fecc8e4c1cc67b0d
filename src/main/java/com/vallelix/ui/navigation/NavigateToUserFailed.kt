/*
 * Reports why opening a user failed; toIntent returns null for it.
 */
package com.vallelix.ui.navigation

import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed

data class NavigateToUserFailed(val reasonNavigateFailed: ReasonNavigateFailed) : NavigateTo()
