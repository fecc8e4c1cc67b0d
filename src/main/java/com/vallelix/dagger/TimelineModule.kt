package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.PostableTypesService
import com.vallelix.api.webservice.TimelineService
import com.vallelix.service.TimelineWatcher
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.PinnedMessagesRepository
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.ui.fragments.settings.dnd.DndViewModel
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.ListenForTimelineUpdatesUseCase
import com.vallelix.usecase.LoadPinnedMessagesUseCase
import com.vallelix.usecase.ToggledGetComposeOptionsUseCase
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

/**
 * The timeline screen's view models and the use cases of its interactor that have no @Inject constructor.
 * TimelineViewModel is bound here once TimelineInteractor compiles (it waits on the message-action and poll
 * interactor delegates and on GetComposeOptionsUseCase).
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

    companion object {
        @Provides
        @Singleton
        fun pinnedMessagesRepository(@IoScheduler scheduler: Scheduler) = PinnedMessagesRepository(scheduler)

        @Provides
        @Singleton
        fun presenceDndRepository(@IoScheduler scheduler: Scheduler) = PresenceDndRepository(scheduler)

        @Provides
        fun loadPinnedMessagesUseCase(timelineService: TimelineService, pinnedMessagesRepository: PinnedMessagesRepository) =
            LoadPinnedMessagesUseCase(timelineService, pinnedMessagesRepository)

        @Provides
        fun listenForTimelineUpdatesUseCase(
            dbHandler: IDBHandler,
            timelineWatcher: TimelineWatcher,
            messageRepository: MessageRepository,
            deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
            @IoScheduler scheduler: Scheduler
        ) = ListenForTimelineUpdatesUseCase(dbHandler, timelineWatcher, messageRepository, deleteMessageUseCaseRx, scheduler)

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
