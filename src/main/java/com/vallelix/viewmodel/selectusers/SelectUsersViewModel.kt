/*
 * Turns the user picker's interactor results into SelectUsersState: users become UI models marked
 * by selection, and the loading, paging and error results each set their own field.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

/** The user picker: folds [SelectUsersInteractor]'s results into [SelectUsersState]. */
class SelectUsersViewModel internal constructor(
    interactor: SelectUsersInteractor,
    uiScheduler: Scheduler,
    computationScheduler: Scheduler,
) : RxViewModel<SelectUsersAction, SelectUsersResult, SelectUsersState>(interactor, uiScheduler, computationScheduler) {

    override fun getDefaultState() = SelectUsersState()

    override fun stateReducer(): (SelectUsersState, SelectUsersResult) -> SelectUsersState = { state, result ->
        when (result) {
            is SelectUsersResult.UsersUpdated -> {
                // Selection is matched by eid, not by model equality. For example, users [a, b]
                // with selections {b} mark only b as selected and set selectedEids to [b].
                val selected = result.selections.map { it.eid }
                state.copy(users = result.users.map { it.toUiModel(it.eid in selected) }, selectedEids = selected)
            }
            is SelectUsersResult.HasMoreChanged -> state.copy(hasMore = result.hasMore)
            is SelectUsersResult.Error -> state.copy(error = OneShot(result.throwable))
            SelectUsersResult.LoadingStarted -> state.copy(isLoading = true)
            // A failed load only clears the spinner here; the error field changes only on an Error
            // result.
            SelectUsersResult.LoadingFinished, SelectUsersResult.LoadingFailed -> state.copy(isLoading = false)
            // Leaves the state as it is, because the reducer draws nothing from this result.
            SelectUsersResult.SelectionAdded -> state
        }
    }

    private fun UserModel.toUiModel(isSelected: Boolean) =
        UserUiModel(eid, name.fullName, avatarUrl, jobTitle, isExternal, isSelected = isSelected)
}
