package com.vallelix.viewmodel.selectusers

/** What the user picker asks of [SelectUsersInteractor]. */
sealed class SelectUsersAction {
    /** Users chosen before the picker opened. */
    data class PreselectUsers(val networkEid: String, val preSelectedEids: List<String>) : SelectUsersAction()

    /** The next page of the users matching [search]. */
    data class LoadNextPage(val networkEid: String, val search: String?) : SelectUsersAction()

    /** Lists the users matching [search], less those in [filteredEids], from the first page on. */
    data class SubscribeToData(val networkEid: String, val search: String?, val filteredEids: List<String>) : SelectUsersAction()

    data class ToggleSelection(val userEid: String, val shouldSelect: Boolean) : SelectUsersAction()
}
