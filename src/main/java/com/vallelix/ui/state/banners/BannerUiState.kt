package com.vallelix.ui.state.banners

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.ui.state.UiState
import com.vallelix.viewmodel.rx.OneShot

/** The banners above a timeline: the user's do-not-disturb status and the platform announcement. */
sealed class BannerUiState : UiState {
    /** [dnd] is null until the user's status is known. */
    data class DndUiState(val dnd: Dnd?) : BannerUiState() {
        data class Dnd(val dndEnabled: Boolean)
    }

    /** [platformAnnouncementUiModel] is null when there is no announcement to show. */
    data class PlatformAnnouncementUiState(
        val platformAnnouncementUiModel: PlatformAnnouncementModel?,
        val error: OneShot<Throwable> = OneShot.empty()
    ) : BannerUiState()
}
