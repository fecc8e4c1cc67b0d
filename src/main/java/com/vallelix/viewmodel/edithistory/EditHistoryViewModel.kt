/*
 * Loads a message's versions through the use case and publishes them as EditHistoryState via
 * LiveData. The request runs on the IO scheduler and its result is handled on the UI scheduler.
 * Each version is mapped to an EditHistoryUiModel, with the first marked latest and the last
 * marked original. A new load disposes the one in flight, and onCleared disposes the last one.
 */
package com.vallelix.viewmodel.edithistory

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasDateModel
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.ui.models.RecipientTitle
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.GetEditHistoryUseCase
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date

/** Loads the versions of a message for the edit-history screen. */
class EditHistoryViewModel(
    private val getEditHistoryUseCase: GetEditHistoryUseCase,
    private val mappers: TimelineUiMessageMappers,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) : ViewModel() {

    /**
     * Starts with a default state, so the !! reads in loadData never meet null.
     */
    private val uiState = MutableLiveData(EditHistoryState())
    private var loading: Disposable? = null

    fun observeUiState(owner: LifecycleOwner, observer: Observer<EditHistoryState>) = uiState.observe(owner, observer)

    fun loadData(networkEid: String, messageEid: String) {
        // Disposing first means only the newest request can write state, so a slow earlier reply
        // cannot overwrite a later one.
        loading?.dispose()
        // copy keeps any items already shown while loading, and isError is cleared for the retry.
        uiState.value = uiState.value!!.copy(isLoading = true, isError = false)
        // Index 0 is marked latest and lastIndex original. With one version both flags are true,
        // and an empty list gives no items. Success replaces the whole state, so isLoading and
        // isError go back to false.
        loading = getEditHistoryUseCase.execute(networkEid, messageEid)
            .map { versions -> versions.mapIndexed { index, version -> toUiModel(version, index == 0, index == versions.lastIndex) } }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(
                { items -> uiState.value = EditHistoryState(items = items) },
                { error -> uiState.value = uiState.value!!.copy(isLoading = false, isError = true, error = OneShot(error)) }
            )
    }

    /** The server lists the current version first and the original last. */
    private fun toUiModel(version: MessageModel, isLatest: Boolean, isOriginal: Boolean): EditHistoryUiModel {
        // Safe casts let a version that lacks an author, body, recipients, attachments or date
        // still map, with empty strings, null or an empty list in their place. For example, a
        // version without HasDateModel gets the current time as its date.
        val author = version as? HasAuthorModel
        val body = version as? HasBodyModel
        return EditHistoryUiModel(
            eid = version.eid,
            type = version.type,
            permissions = version.permissions,
            authorEid = author?.authorEid,
            authorName = author?.authorName.orEmpty(),
            authorAvatar = author?.authorAvatar.orEmpty(),
            recipientTitle = (version as? HasRecipientsModel)?.recipients?.firstOrNull()
                ?.let { RecipientTitle(it.name, it.parentGroupName) },
            body = Body(body?.body.orEmpty(), body?.mentions.orEmpty(), isTruncated = false),
            attachments = mappers.mapAttachments((version as? HasAttachmentsModel)?.attachments.orEmpty()),
            date = (version as? HasDateModel)?.createdDate?.let { Date(it.toInstant().toEpochMilli()) } ?: Date(),
            isLatest = isLatest,
            isOriginal = isOriginal,
        )
    }

    /**
     * Disposing here stops the callback from writing to uiState after the view model is cleared.
     */
    override fun onCleared() {
        loading?.dispose()
        super.onCleared()
    }
}
