package com.vallelix.viewmodel.recipients

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.RecipientsRepository
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The groups and users a message was sent to, a page at a time. Each page is kept in [RecipientsRepository]: the
 * first replaces what the message had, later ones are added after it, and every state lists all pages loaded.
 */
class MessageRecipientsListViewModel(
    private val messageService: MessageService,
    private val recipientsRepository: RecipientsRepository,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) : ViewModel() {

    companion object {
        const val PAGE_SIZE = 3
    }

    private val uiState = MutableLiveData(MessageRecipientsListState())
    private var loading: Disposable? = null
    private var initialized = false

    fun observeUiState(owner: LifecycleOwner, observer: Observer<MessageRecipientsListState>) = uiState.observe(owner, observer)

    /** Loads the first page once; a screen that is created again keeps the pages already loaded. */
    fun initRecipients(networkEid: String, messageEid: String) {
        if (initialized) return
        initialized = true
        loadRecipients(networkEid, messageEid)
    }

    /** Loads the first page again in place of all pages loaded. */
    fun loadRecipients(networkEid: String, messageEid: String) = load(networkEid, messageEid, 0)

    /** Loads the page that starts at [offset], the number of recipients loaded so far. */
    fun loadMore(networkEid: String, messageEid: String, offset: Int) = load(networkEid, messageEid, offset)

    private fun load(networkEid: String, messageEid: String, offset: Int) {
        loading?.dispose()
        uiState.value = uiState.value!!.copy(isLoading = true)
        loading = messageService.getMessageRecipients(networkEid, messageEid, offset, PAGE_SIZE)
            .map { response -> response.embedded?.recipients.orEmpty().map { it.toModel() } }
            .flatMap { page ->
                if (offset == 0) recipientsRepository.saveMessageRecipients(messageEid, page)
                else recipientsRepository.addMessageRecipients(messageEid, page)
                recipientsRepository.observeRecipientsByMessage(messageEid).firstOrError()
                    .map { all -> MessageRecipientsListState(isLastPage = page.size < PAGE_SIZE, items = all.map(::toUiModel)) }
            }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(
                { state -> uiState.value = state },
                { error -> uiState.value = uiState.value!!.copy(isLoading = false, error = OneShot(error)) }
            )
    }

    private fun toUiModel(recipient: RecipientModel) =
        RecipientItemUiModel(eid = recipient.eid, type = recipient.type, avatar = recipient.avatarUrl, name = recipient.name)

    override fun onCleared() {
        loading?.dispose()
        super.onCleared()
    }
}
