/*
 * Registers the timeline screen's view models in the ViewModelFactory map and assembles the
 * TimelineInteractor that TimelineViewModel runs on. DndViewModel and
 * PlatformAnnouncementViewModel are bound with @Binds from classes Dagger constructs itself.
 * TimelineViewModel, the interactor and its use cases are built by hand in the companion object,
 * because an abstract module cannot hold instance @Provides functions. Only the pinned-messages
 * and presence repositories are scoped, so each TimelineViewModel gets its own interactor chain.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.PostableTypesService
import com.vallelix.api.webservice.TimelineService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.service.TimelineWatcher
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.PinnedMessagesRepository
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.TimelineRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.ui.fragments.settings.dnd.DndViewModel
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.EndPollUseCaseRx
import com.vallelix.usecase.GetComposeOptionsUseCase
import com.vallelix.usecase.GetEventDetailUseCase
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.ListenForTimelineUpdatesUseCase
import com.vallelix.usecase.LoadPinnedMessagesUseCase
import com.vallelix.usecase.LoadTimelineUseCase
import com.vallelix.usecase.LoadTimelineUseCase_Factory
import com.vallelix.usecase.ReinstateEventUseCaseRx
import com.vallelix.usecase.SaveNewPlatformAnnouncementUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.ToggledGetComposeOptionsUseCase
import com.vallelix.usecase.UnVotePollUseCaseRx
import com.vallelix.usecase.VotePollUseCaseRx
import com.vallelix.util.DateUtil
import com.vallelix.util.Logger
import com.vallelix.viewmodel.delegates.event.EventActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsViewModelDelegate
import com.vallelix.viewmodel.delegates.poll.PollInteractorDelegate
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementViewModel
import com.vallelix.viewmodel.timeline.TimelineInteractor
import com.vallelix.viewmodel.timeline.TimelineViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The timeline screen's view models and the use cases of its interactor and view models that have no @Inject constructor.
 */
@Module
abstract class TimelineModule {
    @Binds
    @IntoMap
    @ViewModelKey(DndViewModel::class)
    abstract fun dndViewModel(viewModel: DndViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PlatformAnnouncementViewModel::class)
    abstract fun platformAnnouncementViewModel(viewModel: PlatformAnnouncementViewModel): ViewModel

    /**
     * Dagger treats these companion functions as static providers, so it never has to instantiate
     * the abstract module.
     */
    companion object {
        /**
         * Receives an unscoped TimelineInteractor, so each view model built through the map gets a
         * new interactor. It takes the UI and computation schedulers, two distinct qualified
         * bindings.
         */
        @Provides
        @IntoMap
        @ViewModelKey(TimelineViewModel::class)
        fun timelineViewModel(
            interactor: TimelineInteractor,
            context: Context,
            uiMessageMapper: TimelineUiMessageMappers,
            @UiScheduler uiScheduler: Scheduler,
            @ComputationScheduler computationScheduler: Scheduler,
            logger: Logger,
            messageActionsViewModelDelegate: MessageActionsViewModelDelegate.Impl,
            stringProvider: StringProvider
        ): ViewModel = TimelineViewModel(
            interactor, context, uiMessageMapper, uiScheduler, computationScheduler, logger, messageActionsViewModelDelegate,
            stringProvider
        )

        /**
         * Passes sixteen collaborators positionally, and two of them are Schedulers, so swapping
         * the IO and timer arguments would still compile. Both GetComposeOptionsUseCase and
         * ToggledGetComposeOptionsUseCase are handed over, along with the FeatureToggleRepository.
         */
        @Provides
        fun timelineInteractor(
            @IoScheduler ioScheduler: Scheduler,
            @TimerScheduler timerScheduler: Scheduler,
            timelineRepository: TimelineRepository,
            pinnedMessagesRepository: PinnedMessagesRepository,
            userRepository: UserRepository,
            loadTimelineUseCase: LoadTimelineUseCase,
            loadPinnedMessagesUseCase: LoadPinnedMessagesUseCase,
            listenForTimelineUpdatesUseCase: ListenForTimelineUpdatesUseCase,
            groupRepository: GroupRepository,
            getComposeOptionsUseCase: GetComposeOptionsUseCase,
            toggledGetComposeOptionsUseCase: ToggledGetComposeOptionsUseCase,
            messageActionsInteractorDelegate: MessageActionsInteractorDelegate,
            pollInteractorDelegate: PollInteractorDelegate,
            eventActionsInteractorDelegate: EventActionsInteractorDelegate,
            featureToggleRepository: FeatureToggleRepository,
            networkRepositoryRx: NetworkRepositoryRx
        ) = TimelineInteractor(
            ioScheduler, timerScheduler, timelineRepository, pinnedMessagesRepository, userRepository, loadTimelineUseCase,
            loadPinnedMessagesUseCase, listenForTimelineUpdatesUseCase, groupRepository, getComposeOptionsUseCase,
            toggledGetComposeOptionsUseCase, messageActionsInteractorDelegate, pollInteractorDelegate,
            eventActionsInteractorDelegate, featureToggleRepository, networkRepositoryRx
        )

        /**
         * Uses the factory pattern from RecipientModule: the Providers go in and get() runs at
         * once, so each injection yields a new use case.
         */
        @Provides
        fun loadTimelineUseCase(
            vallelixService: Provider<VallelixService>,
            dbHandler: Provider<IDBHandler>,
            dateUtil: Provider<DateUtil>
        ): LoadTimelineUseCase = LoadTimelineUseCase_Factory.create(vallelixService, dbHandler, dateUtil).get()

        /**
         * Builds the vote, unvote and end-poll use cases inline, all sharing the one handler and
         * PollService passed here, so they need no bindings of their own.
         */
        @Provides
        fun pollInteractorDelegate(pollService: PollService, dbHandler: IDBHandler, @IoScheduler ioScheduler: Scheduler) =
            PollInteractorDelegate(
                VotePollUseCaseRx(dbHandler, pollService), UnVotePollUseCaseRx(dbHandler, pollService),
                EndPollUseCaseRx(dbHandler, pollService), ioScheduler
            )

        /**
         * The message-package MessageRepository is unscoped, so passing this one injected instance
         * to both constructors keeps ReinstateEventUseCaseRx and its GetEventDetailUseCase on the
         * same repository.
         */
        @Provides
        fun reinstateEventUseCaseRx(dbHandler: IDBHandler, messageRepository: MessageRepository) =
            ReinstateEventUseCaseRx(dbHandler, messageRepository, GetEventDetailUseCase(messageRepository))

        /**
         * Scoped so the interactor and LoadPinnedMessagesUseCase hold the same pinned-messages
         * store.
         */
        @Provides
        @Singleton
        fun pinnedMessagesRepository(@IoScheduler scheduler: Scheduler) = PinnedMessagesRepository(scheduler)

        /**
         * A singleton like the pinned store, built from the IO scheduler alone.
         */
        @Provides
        @Singleton
        fun presenceDndRepository(@IoScheduler scheduler: Scheduler) = PresenceDndRepository(scheduler)

        /**
         * Unscoped itself, but its repository argument is the singleton above.
         */
        @Provides
        fun loadPinnedMessagesUseCase(timelineService: TimelineService, pinnedMessagesRepository: PinnedMessagesRepository) =
            LoadPinnedMessagesUseCase(timelineService, pinnedMessagesRepository)

        /**
         * Takes DeleteMessageUseCaseRx from UpdateDetailModule and the unscoped message-package
         * MessageRepository, so each listener gets new instances of both.
         */
        @Provides
        fun listenForTimelineUpdatesUseCase(
            dbHandler: IDBHandler,
            timelineWatcher: TimelineWatcher,
            messageRepository: MessageRepository,
            deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
            @IoScheduler scheduler: Scheduler
        ) = ListenForTimelineUpdatesUseCase(dbHandler, timelineWatcher, messageRepository, deleteMessageUseCaseRx, scheduler)

        /**
         * Unscoped, so each consumer gets a new use case around the injected repository.
         */
        @Provides
        fun saveNewPlatformAnnouncementUseCase(repository: PlatformAnnouncementRepository) =
            SaveNewPlatformAnnouncementUseCase(repository)

        /**
         * Built here from PostableTypesService and user and network use cases, separately from the
         * RecipientModule chain behind GetComposeOptionsUseCase; TimelineInteractor receives both
         * variants.
         */
        @Provides
        fun toggledGetComposeOptionsUseCase(
            postableTypesService: PostableTypesService,
            userRepository: UserRepository,
            getUserUseCase: GetUserUseCase,
            getNetworkUseCase: GetNetworkUseCase,
            @IoScheduler ioScheduler: Scheduler
        ) = ToggledGetComposeOptionsUseCase(postableTypesService, userRepository, getUserUseCase, getNetworkUseCase, ioScheduler)
    }
}
