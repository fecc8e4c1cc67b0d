package com.vallelix.dagger

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.usecase.AcknowledgeNewsReadUseCase
import com.vallelix.usecase.CancelEventUseCaseRx
import com.vallelix.usecase.ChangeEventStatusUseCaseRx
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.SetEventRemindersUseCaseRx
import dagger.Module
import dagger.Provides

/**
 * The event action use cases that have no @Inject constructor: those behind EventActionsInteractorDelegate
 * (reinstate is in TimelineModule), the reminder dialog's and the news acknowledgement's. The message-action
 * use cases are in UpdateDetailModule, the poll delegate in TimelineModule.
 */
@Module
object MessageActionsModule {
    @Provides
    fun cancelEventUseCaseRx(messageService: MessageService, dbHandler: IDBHandler, embedProvider: MessageDetailEmbedProvider) =
        CancelEventUseCaseRx(messageService, dbHandler, embedProvider)

    @Provides
    fun changeEventStatusUseCaseRx(
        messageService: MessageService,
        dbHandler: IDBHandler,
        embedProvider: MessageDetailEmbedProvider
    ) = ChangeEventStatusUseCaseRx(messageService, dbHandler, embedProvider)

    @Provides
    fun setEventRemindersUseCaseRx(
        messageService: MessageService,
        dbHandler: IDBHandler,
        embedProvider: MessageDetailEmbedProvider
    ) = SetEventRemindersUseCaseRx(messageService, dbHandler, embedProvider)

    @Provides
    fun acknowledgeNewsReadUseCase(messageService: MessageService, loadMessageUseCase: LoadMessageUseCase) =
        AcknowledgeNewsReadUseCase(messageService, loadMessageUseCase)
}
