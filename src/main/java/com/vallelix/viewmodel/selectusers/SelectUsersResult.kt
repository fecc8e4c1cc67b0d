/*
 * Results that SelectUsersViewModel folds into SelectUsersState: the listed users with the chosen
 * ones, whether more pages remain, errors, and the start and end of loading.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.module.data.model.domain.UserModel

sealed class SelectUsersResult {
    data class UsersUpdated(val users: List<UserModel>, val selections: Set<UserModel>) : SelectUsersResult()
    data class HasMoreChanged(val hasMore: Boolean) : SelectUsersResult()
    data class Error(val throwable: Throwable) : SelectUsersResult()
    object LoadingStarted : SelectUsersResult()
    object LoadingFinished : SelectUsersResult()
    object LoadingFailed : SelectUsersResult()
    object SelectionAdded : SelectUsersResult()
}
