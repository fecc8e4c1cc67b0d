package com.vallelix.viewmodel.selectusers

import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The users listed (each marked when selected) and the eids chosen so far. */
data class SelectUsersState(
    val users: List<UserUiModel> = emptyList(),
    val selectedEids: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val hasMore: Boolean = true,
    val error: OneShot<Throwable> = OneShot.empty(),
)
