package com.vallelix.viewmodel.edithistory

import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The versions of a message, newest first. */
data class EditHistoryState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val items: List<EditHistoryUiModel> = emptyList(),
    val error: OneShot<Throwable> = OneShot.empty(),
)
