/*
 * Keeps the platform announcement banner state in LiveData. It reads the repository on each
 * subscribe call and after each bus message. The first subscribe call attaches a handler that
 * parses the message's second part as JSON, saves it, then posts the stored state with postValue,
 * so it may run on any thread. onCleared disposes the handler and unsubscribes the consumer.
 * Dismissing marks the stored announcement and clears the banner at once.
 */
package com.vallelix.viewmodel.platformannouncement

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.vallelix.module.data.model.api.websocket.PlatformAnnouncementPayload
import com.vallelix.service.NotificationBusRx
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.usecase.SaveNewPlatformAnnouncementUseCase
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * The platform announcement banner: the stored announcement until the user dismisses it. While subscribed, each
 * announcement pushed on the bus's "announcements" channel is stored and the banner shows the store again.
 */
class PlatformAnnouncementViewModel @Inject constructor(
    private val platformAnnouncementRepository: PlatformAnnouncementRepository,
    private val notificationBus: NotificationBusRx,
    private val gson: Gson,
    private val saveNewPlatformAnnouncementUseCase: SaveNewPlatformAnnouncementUseCase
) : ViewModel() {

    private val uiState = MutableLiveData<BannerUiState>()
    private val consumer = NotificationBusRx.ChannelConsumer("announcements")
    private var announcements: Disposable? = null

    fun observeUiState(owner: LifecycleOwner, observer: Observer<BannerUiState>) {
        uiState.observe(owner, observer)
    }

    /** Reads the stored announcement, and from the first call on listens for new ones. */
    fun subscribe() {
        // The null check makes later subscribe calls only refresh the state.
        if (announcements == null) {
            announcements = notificationBus.observe(consumer).subscribe {
                saveNewPlatformAnnouncementUseCase.execute(gson.fromJson(it.second.toString(), PlatformAnnouncementPayload::class.java))
                uiState.postValue(storedState())
            }
            notificationBus.subscribe(consumer)
        }
        uiState.value = storedState()
    }

    /** A dismissed announcement is not shown. */
    private fun storedState() = try {
        // toNullable turns the repository's optional result into a value or null. When nothing is
        // stored, the banner state holds null.
        val announcement = platformAnnouncementRepository.getPlatformAnnouncement().toNullable()
        BannerUiState.PlatformAnnouncementUiState(announcement?.takeUnless { it.isDismissed })
    } catch (e: Exception) {
        BannerUiState.PlatformAnnouncementUiState(null, OneShot(e))
    }

    fun dismissAnnouncement() {
        // When nothing is stored there is nothing to mark, but the banner is cleared either way.
        platformAnnouncementRepository.getPlatformAnnouncement().toNullable()?.let {
            platformAnnouncementRepository.save(it.copy(isDismissed = true))
        }
        uiState.value = BannerUiState.PlatformAnnouncementUiState(null)
    }

    /**
     * Also runs when subscribe was never called: dispose is skipped on null, and the consumer is
     * unsubscribed regardless.
     */
    override fun onCleared() {
        announcements?.dispose()
        notificationBus.unsubscribe(consumer)
    }
}
