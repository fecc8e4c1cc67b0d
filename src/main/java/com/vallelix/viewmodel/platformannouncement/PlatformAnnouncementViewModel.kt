package com.vallelix.viewmodel.platformannouncement

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.viewmodel.rx.OneShot
import javax.inject.Inject

/** The platform announcement banner: the stored announcement until the user dismisses it. */
class PlatformAnnouncementViewModel @Inject constructor(
    private val platformAnnouncementRepository: PlatformAnnouncementRepository
) : ViewModel() {

    private val uiState = MutableLiveData<BannerUiState>()

    fun observeUiState(owner: LifecycleOwner, observer: Observer<BannerUiState>) {
        uiState.observe(owner, observer)
    }

    /** Reads the stored announcement; a dismissed one is not shown. */
    fun subscribe() {
        uiState.value = try {
            val announcement = platformAnnouncementRepository.getPlatformAnnouncement().toNullable()
            BannerUiState.PlatformAnnouncementUiState(announcement?.takeUnless { it.isDismissed })
        } catch (e: Exception) {
            BannerUiState.PlatformAnnouncementUiState(null, OneShot(e))
        }
    }

    fun dismissAnnouncement() {
        platformAnnouncementRepository.getPlatformAnnouncement().toNullable()?.let {
            platformAnnouncementRepository.save(it.copy(isDismissed = true))
        }
        uiState.value = BannerUiState.PlatformAnnouncementUiState(null)
    }
}
