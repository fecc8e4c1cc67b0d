package com.vallelix.ui.state.search

import com.vallelix.ui.state.UiState

/** The search that the host screen drives and its lists follow. */
sealed class SearchUiState : UiState {
    object ClearedSearch : SearchUiState()

    data class Search(val searchTerm: String) : SearchUiState()
}
