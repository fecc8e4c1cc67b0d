package com.vallelix.dagger

import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.usecase.CancelEventUseCaseRx
import com.vallelix.usecase.ChangeEventStatusUseCaseRx
import com.vallelix.usecase.EndPollUseCaseRx
import com.vallelix.usecase.GetEventDetailUseCase
import com.vallelix.usecase.ReinstateEventUseCaseRx
import com.vallelix.usecase.SetEventRemindersUseCaseRx
import com.vallelix.usecase.UnVotePollUseCaseRx
import com.vallelix.usecase.VotePollUseCaseRx
import com.vallelix.viewmodel.delegates.poll.PollInteractorDelegate
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler

/**
 * The poll and event actions of the timeline and the detail screens: the poll interactor delegate and the
 * use cases behind it and behind EventActionsInteractorDelegate, none of which has an @Inject constructor.
 * (The message-action use cases are in UpdateDetailModule.)
 */
@Module
object MessageActionsModule {
    @Provides
    fun pollInteractorDelegate(
        votePollUseCaseRx: VotePollUseCaseRx,
        unVotePollUseCaseRx: UnVotePollUseCaseRx,
        endPollUseCaseRx: EndPollUseCaseRx,
        @IoScheduler ioScheduler: Scheduler
    ) = PollInteractorDelegate(votePollUseCaseRx, unVotePollUseCaseRx, endPollUseCaseRx, ioScheduler)

    @Provides
    fun votePollUseCaseRx(dbHandler: IDBHandler, pollService: PollService) = VotePollUseCaseRx(dbHandler, pollService)

    @Provides
    fun unVotePollUseCaseRx(dbHandler: IDBHandler, pollService: PollService) = UnVotePollUseCaseRx(dbHandler, pollService)

    @Provides
    fun endPollUseCaseRx(dbHandler: IDBHandler, pollService: PollService) = EndPollUseCaseRx(dbHandler, pollService)

    @Provides
    fun getEventDetailUseCase(repository: MessageRepository) = GetEventDetailUseCase(repository)

    @Provides
    fun reinstateEventUseCaseRx(
        dbHandler: IDBHandler,
        repository: MessageRepository,
        getEventDetailUseCase: GetEventDetailUseCase
    ) = ReinstateEventUseCaseRx(dbHandler, repository, getEventDetailUseCase)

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
}
