package com.vallelix.ui.fragments.settings.dnd

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.UiScheduler
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.ui.state.banners.BannerUiState
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * The do-not-disturb banner of the active user. The status is kept in [PresenceDndRepository]; turning it off
 * stores the new status there.
 */
class DndViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val presenceDndRepository: PresenceDndRepository,
    @UiScheduler private val uiScheduler: Scheduler
) : ViewModel() {

    private val uiState = MutableLiveData<BannerUiState>()
    private var activeUserEid: String? = null

    private val subscription: Disposable by lazy {
        userRepository.observeActiveUser()
            .filterSome()
            .map { it.eid }
            .distinctUntilChanged()
            .switchMap { eid ->
                presenceDndRepository.observeDndByUserEid(eid).map { eid to it }
            }
            .observeOn(uiScheduler)
            .subscribe({ (eid, dnd) ->
                activeUserEid = eid
                uiState.value = BannerUiState.DndUiState(BannerUiState.DndUiState.Dnd(dnd))
            }, {})
    }

    fun observeUiState(owner: LifecycleOwner, observer: Observer<BannerUiState>) {
        subscription
        uiState.observe(owner, observer)
    }

    /** [is24HourFormat] is how the screen shows times; the stored status does not depend on it. */
    @Suppress("UNUSED_PARAMETER")
    fun setDndStatus(enabled: Boolean, is24HourFormat: Boolean) {
        activeUserEid?.let { presenceDndRepository.saveUserDnd(it, enabled) }
    }

    /** Posts the last status again, so its banner's visibility is worked out anew once the screen's change is applied. */
    fun rePostDndUiState() {
        uiState.value?.let { uiState.postValue(it) }
    }

    override fun onCleared() {
        subscription.dispose()
        super.onCleared()
    }
}
