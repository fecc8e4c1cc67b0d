package com.vallelix.viewmodel.timeline

import com.vallelix.ui.models.Message
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.pinning.PinnedDummyUiModel
import com.vallelix.ui.view.FabState
import com.vallelix.viewmodel.rx.OneShot

/** What the timeline screen shows, and the one-time events it acts on. */
data class TimelineState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isSearchEnabled: Boolean = false,
    val items: List<Message> = emptyList(),
    val pinnedDummyUiModel: PinnedDummyUiModel? = null,
    val timelineRestriction: TimelineRestriction = TimelineRestriction.Unrestricted,
    val fabState: OneShot<FabState> = OneShot.empty(),
    val navigateTo: OneShot<NavigateTo> = OneShot.empty(),
    val pinMessage: OneShot<String> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty(),
    val animateVotedPoll: OneShot<Message> = OneShot.empty(),
    val showSnackbar: OneShot<String> = OneShot.empty(),
    val askForStoragePermission: OneShot<Unit> = OneShot.empty()
)
