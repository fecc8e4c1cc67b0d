package com.vallelix.viewmodel.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.ui.state.UiState
import com.vallelix.ui.state.search.SearchUiState

/** The search of the host screen, shared by the lists it shows: the host hands each change of its search field on. */
class SearchViewModel : ViewModel() {
    private val uiState = MutableLiveData<UiState>()

    fun observeUiState(owner: LifecycleOwner, observer: Observer<UiState>) = uiState.observe(owner, observer)

    /** A blank term clears the search. */
    fun search(term: String?) {
        uiState.value = if (term.isNullOrBlank()) SearchUiState.ClearedSearch else SearchUiState.Search(term)
    }
}
