package com.vallelix.viewmodel.chatsettings

import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/** A group chat's settings: its avatar, title and the participants loaded so far. */
data class ChatSettingsState(
    val isLoading: Boolean = false,
    val hasMoreParticipants: Boolean = false,
    val avatar: String? = null,
    val title: String? = null,
    val participantsCount: Int = 0,
    val participants: List<UserUiModel> = emptyList(),
    val isInEditMode: Boolean = false,
    val error: OneShot<Throwable> = OneShot.empty(),
    /** The eid of the participant whose profile opens. */
    val navigateToUser: OneShot<String> = OneShot.empty(),
    val blockNavigateToAnonymizedUser: OneShot<Unit> = OneShot.empty(),
    /** The eids of all participants, left out of the user picker. */
    val navigateToAddParticipants: OneShot<List<String>> = OneShot.empty(),
)
