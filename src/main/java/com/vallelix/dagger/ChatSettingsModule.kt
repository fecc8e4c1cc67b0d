/*
 * Adds two entries to the view model map, keyed by class. Neither is scoped, so each time an entry
 * is asked for, its method runs again and builds new objects.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.FileService
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.GetUsersUseCaseRx
import com.vallelix.usecase.LoadUsersUseCaseRx
import com.vallelix.usecase.uploader.FileRequestBodyFactory
import com.vallelix.viewmodel.chatsettings.ChatSettingsViewModel
import com.vallelix.viewmodel.selectusers.SelectUsersInteractor
import com.vallelix.viewmodel.selectusers.SelectUsersViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler

/** The view models of the group chat settings and of the user picker. */
@Module
object ChatSettingsModule {
    @Provides
    @IntoMap
    @ViewModelKey(ChatSettingsViewModel::class)
    fun chatSettingsViewModel(
        chatService: ChatService,
        fileService: FileService,
        fileRequestBodyFactory: FileRequestBodyFactory,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = ChatSettingsViewModel(chatService, fileService, fileRequestBodyFactory, ioScheduler, uiScheduler)

    /**
     * SelectUsersInteractor is built here rather than injected, so each view model gets its own.
     * The computation scheduler goes to both the interactor and the view model, while only the
     * interactor gets IO.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SelectUsersViewModel::class)
    fun selectUsersViewModel(
        loadUsersUseCaseRx: LoadUsersUseCaseRx,
        getUsersUseCaseRx: GetUsersUseCaseRx,
        userRepository: UserRepository,
        @IoScheduler ioScheduler: Scheduler,
        @ComputationScheduler computationScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = SelectUsersViewModel(
        SelectUsersInteractor(loadUsersUseCaseRx, getUsersUseCaseRx, userRepository, ioScheduler, computationScheduler),
        uiScheduler,
        computationScheduler
    )
}
