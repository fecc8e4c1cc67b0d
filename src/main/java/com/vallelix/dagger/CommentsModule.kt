/*
 * Wires the comments list and the edit history. The comments view model gets a
 * CommentsListInteractor from the unscoped provider below. That provider builds three use cases by
 * hand (comment fetching, compose setup and translated-comment loading) and adds them to the
 * injected ones. The edit history view model makes its own GetEditHistoryUseCase. Nothing here is
 * scoped, so each view model gets a fresh interactor and fresh use cases.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetCommentsUseCaseRx
import com.vallelix.usecase.GetEditHistoryUseCase
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LoadCommentsWithTranslationUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.comments.InitComposeCommentsUseCaseRx
import com.vallelix.viewmodel.comments.CommentsListInteractor
import com.vallelix.viewmodel.comments.CommentsListViewModel
import com.vallelix.viewmodel.edithistory.EditHistoryViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler

/** The comments list and the edit history: their view models, the comments interactor and its use cases. */
@Module
object CommentsModule {
    /**
     * Receives UI and computation schedulers but no IO scheduler. The interactor is the one given
     * IO.
     */
    @Provides
    @IntoMap
    @ViewModelKey(CommentsListViewModel::class)
    fun commentsListViewModel(
        interactor: CommentsListInteractor,
        mappers: TimelineUiMessageMappers,
        stringProvider: StringProvider,
        context: Context,
        @UiScheduler uiScheduler: Scheduler,
        @ComputationScheduler computationScheduler: Scheduler
    ): ViewModel = CommentsListViewModel(interactor, mappers, stringProvider, context, uiScheduler, computationScheduler)

    /**
     * The edit history use case is created inline from MessageService and used only by this view
     * model.
     */
    @Provides
    @IntoMap
    @ViewModelKey(EditHistoryViewModel::class)
    fun editHistoryViewModel(
        messageService: MessageService,
        mappers: TimelineUiMessageMappers,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = EditHistoryViewModel(GetEditHistoryUseCase(messageService), mappers, ioScheduler, uiScheduler)

    /**
     * The arguments are positional and must follow CommentsListInteractor's constructor order.
     * Within one call, messageTranslationRepository goes to the interactor and also into
     * LoadCommentsWithTranslationUseCase, so both hold the same instance. dbHandler is shared by
     * all three hand-built use cases, and ioScheduler by the interactor and the translation
     * loader.
     */
    @Provides
    fun commentsListInteractor(
        messageService: MessageService,
        dbHandler: IDBHandler,
        dbUpdateTrigger: DBUpdateTrigger,
        context: Context,
        getUserUseCase: GetUserUseCase,
        messageRepository: MessageRepository,
        likeMessageUseCase: LikeMessageUseCaseRx,
        deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
        downloadFileUseCase: DownloadFileRxUseCase,
        networkRepositoryRx: NetworkRepositoryRx,
        translateMessageUseCase: TranslateMessageUseCase,
        messageTranslationRepository: MessageTranslationRepository,
        reportInappropriateContentUseCase: ReportInappropriateContentUseCase,
        getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCase,
        @IoScheduler ioScheduler: Scheduler
    ) = CommentsListInteractor(
        GetCommentsUseCaseRx(messageService, dbHandler), getUserUseCase, messageRepository, likeMessageUseCase,
        deleteMessageUseCaseRx, downloadFileUseCase, InitComposeCommentsUseCaseRx(context, dbHandler), networkRepositoryRx,
        translateMessageUseCase, messageTranslationRepository,
        LoadCommentsWithTranslationUseCase(dbHandler, dbUpdateTrigger, messageTranslationRepository, ioScheduler),
        reportInappropriateContentUseCase, getNavigationFromUrlAndDownloadFileUseCase, ioScheduler
    )
}
