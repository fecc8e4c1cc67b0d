package com.vallelix.viewmodel.recipients

import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The recipients of a message loaded so far; [isLastPage] once a page came back short. */
data class MessageRecipientsListState(
    val isLoading: Boolean = false,
    val isLastPage: Boolean = false,
    val items: List<RecipientItemUiModel> = emptyList(),
    val error: OneShot<Throwable> = OneShot.empty(),
)
