package com.vallelix.viewmodel.groups

import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The groups of one list loaded so far; [isLastPage] once a page came back short. */
data class GroupsListState(
    val isLoading: Boolean = false,
    val isLastPage: Boolean = false,
    val items: List<GroupItemUiModel> = emptyList(),
    val showSnackbar: OneShot<SnackbarType> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty(),
) {
    enum class SnackbarType { REQUEST_SENT, JOINED, LEFT }
}
