/*
 * Adds MessageRecipientsListViewModel to the map that ViewModelFactory reads, built from the
 * message API, the recipients store and two schedulers.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.repository.RecipientsRepository
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler

/** The view model of a message's recipients list. */
@Module
object RecipientsListModule {
    /**
     * Unscoped, so each request through ViewModelFactory builds a new view model with the distinct
     * IO and UI schedulers.
     */
    @Provides
    @IntoMap
    @ViewModelKey(MessageRecipientsListViewModel::class)
    fun messageRecipientsListViewModel(
        messageService: MessageService,
        recipientsRepository: RecipientsRepository,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = MessageRecipientsListViewModel(messageService, recipientsRepository, ioScheduler, uiScheduler)
}
