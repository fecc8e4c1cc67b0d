package com.vallelix.viewmodel.platformannouncement

import com.google.gson.Gson
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.state.banners.BannerUiState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformAnnouncementViewModelTest {

    @Test
    fun storedAnnouncementIsShownUntilDismissedAndStaysDismissed() {
        val owner = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val repository = PlatformAnnouncementRepository(owner, Gson())
        val announcement = PlatformAnnouncementModel("a1", PlatformAnnouncementModel.Type.MAINTENANCE, null, null, false)
        repository.save(announcement)

        val shown = mutableListOf<PlatformAnnouncementModel?>()
        val viewModel = PlatformAnnouncementViewModel(repository)
        viewModel.observeUiState(owner) { shown += (it as BannerUiState.PlatformAnnouncementUiState).platformAnnouncementUiModel }
        viewModel.subscribe()
        viewModel.dismissAnnouncement()

        val later = PlatformAnnouncementViewModel(PlatformAnnouncementRepository(owner, Gson()))
        later.observeUiState(owner) { shown += (it as BannerUiState.PlatformAnnouncementUiState).platformAnnouncementUiModel }
        later.subscribe()

        assertEquals(listOf(announcement, null, null), shown)
    }
}
