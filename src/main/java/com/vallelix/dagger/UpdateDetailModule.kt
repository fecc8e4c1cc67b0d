/*
 * Assembles UpdateDetailViewModel on top of UpdateInteractor and MessageActionsInteractorDelegate,
 * with a provider for each use case they need. Nothing here is scoped, so each injection of the
 * delegate rebuilds its whole use case tree. The scoped pieces beneath are the handler,
 * repositories and services. The delegate provider also serves TimelineModule's interactor, and
 * deleteMessageUseCaseRx also feeds the timeline update listener. MessageRepository here is the
 * storage.repository singleton.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.TimelineService
import com.vallelix.api.webservice.TranslationService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.LockMessageUseCaseRx
import com.vallelix.usecase.LockPollUseCaseRx
import com.vallelix.usecase.MarkMessageReadUseCaseRx
import com.vallelix.usecase.ParseUrlForNavigationUseCase
import com.vallelix.usecase.PinMessageUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.SubscribeToMessageUseCaseRx
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.UnpinMessageUseCase
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsViewModelDelegate
import com.vallelix.viewmodel.update.UpdateDetailViewModel
import com.vallelix.viewmodel.update.UpdateInteractor
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler

/**
 * The update detail view model with its interactor, the message actions it shares with other screens, and
 * the use cases they run that have no @Inject constructor.
 */
@Module
object UpdateDetailModule {
    /**
     * Unlike TimelineViewModel it takes no Context; otherwise it gets the same schedulers, logger,
     * delegate and string provider.
     */
    @Provides
    @IntoMap
    @ViewModelKey(UpdateDetailViewModel::class)
    fun updateDetailViewModel(
        interactor: UpdateInteractor,
        uiMessageMapper: TimelineUiMessageMappers,
        @UiScheduler uiScheduler: Scheduler,
        @ComputationScheduler computationScheduler: Scheduler,
        logger: Logger,
        messageActionsViewModelDelegate: MessageActionsViewModelDelegate.Impl,
        stringProvider: StringProvider
    ): ViewModel = UpdateDetailViewModel(
        interactor, uiMessageMapper, uiScheduler, computationScheduler, logger, messageActionsViewModelDelegate,
        stringProvider
    )

    /**
     * Takes both the translation-aware and the plain message loaders plus the singleton
     * MessageRepository, and only the IO scheduler.
     */
    @Provides
    fun updateInteractor(
        loadMessageTranslationUseCase: LoadMessageWithTranslationUseCase,
        loadMessageUseCase: LoadMessageUseCase,
        messageRepository: MessageRepository,
        markMessageReadUseCase: MarkMessageReadUseCaseRx,
        @IoScheduler ioScheduler: Scheduler,
        messageActionsInteractorDelegate: MessageActionsInteractorDelegate
    ) = UpdateInteractor(
        loadMessageTranslationUseCase, loadMessageUseCase, messageRepository, markMessageReadUseCase, ioScheduler,
        messageActionsInteractorDelegate
    )

    /**
     * Fourteen arguments of fourteen different types, each from its own binding, including
     * lockMessageUseCaseRx, which itself wraps LockPollUseCaseRx.
     */
    @Provides
    fun messageActionsInteractorDelegate(
        downloadFileUseCase: DownloadFileRxUseCase,
        messageRepository: MessageRepository,
        pinMessageUseCase: PinMessageUseCase,
        unpinMessageUseCase: UnpinMessageUseCase,
        lockMessageUseCaseRx: LockMessageUseCaseRx,
        likeMessageUseCase: LikeMessageUseCaseRx,
        allowCommentsForMessageUseCase: AllowCommentsForMessageUseCaseRx,
        subscribeToMessageUseCase: SubscribeToMessageUseCaseRx,
        deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
        translateMessageUseCase: TranslateMessageUseCase,
        reportInappropriateContentUseCase: ReportInappropriateContentUseCase,
        messageTranslationRepository: MessageTranslationRepository,
        getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCase,
        @IoScheduler ioScheduler: Scheduler
    ) = MessageActionsInteractorDelegate(
        downloadFileUseCase, messageRepository, pinMessageUseCase, unpinMessageUseCase, lockMessageUseCaseRx,
        likeMessageUseCase, allowCommentsForMessageUseCase, subscribeToMessageUseCase, deleteMessageUseCaseRx,
        translateMessageUseCase, reportInappropriateContentUseCase, messageTranslationRepository,
        getNavigationFromUrlAndDownloadFileUseCase, ioScheduler
    )

    /**
     * Combines the singleton message and translation repositories, the same translation store that
     * TranslateMessageUseCase and the delegate receive.
     */
    @Provides
    fun loadMessageWithTranslationUseCase(
        messageRepository: MessageRepository,
        messageTranslationRepository: MessageTranslationRepository,
        @IoScheduler scheduler: Scheduler
    ) = LoadMessageWithTranslationUseCase(messageRepository, messageTranslationRepository, scheduler)

    /**
     * Gets its own new MessageDetailEmbedProvider, since that binding is unscoped, alongside the
     * handler and the poll and message services.
     */
    @Provides
    fun loadMessageUseCase(
        dbHandler: IDBHandler,
        pollService: PollService,
        messageEmbedProvider: MessageDetailEmbedProvider,
        messageService: MessageService
    ) = LoadMessageUseCase(dbHandler, pollService, messageEmbedProvider, messageService)

    /**
     * Pairs the message API with the singleton MessageRepository.
     */
    @Provides
    fun markMessageReadUseCaseRx(messageService: MessageService, messageRepository: MessageRepository) =
        MarkMessageReadUseCaseRx(messageService, messageRepository)

    /**
     * Pin and unpin take identical arguments, but each is built as its own use case instance.
     */
    @Provides
    fun pinMessageUseCase(timelineService: TimelineService, dbHandler: IDBHandler, userRepository: UserRepository) =
        PinMessageUseCase(timelineService, dbHandler, userRepository)

    @Provides
    fun unpinMessageUseCase(timelineService: TimelineService, dbHandler: IDBHandler, userRepository: UserRepository) =
        UnpinMessageUseCase(timelineService, dbHandler, userRepository)

    /**
     * Feeds lockMessageUseCaseRx below, which wraps it together with the API and the handler.
     */
    @Provides
    fun lockPollUseCaseRx(dbHandler: IDBHandler, pollService: PollService) = LockPollUseCaseRx(dbHandler, pollService)

    @Provides
    fun lockMessageUseCaseRx(
        lockPollUseCaseRx: LockPollUseCaseRx,
        vallelixService: VallelixService,
        dbHandler: IDBHandler
    ) = LockMessageUseCaseRx(lockPollUseCaseRx, vallelixService, dbHandler)

    @Provides
    fun subscribeToMessageUseCaseRx(vallelixService: VallelixService, dbHandler: IDBHandler) =
        SubscribeToMessageUseCaseRx(vallelixService, dbHandler)

    /**
     * Also injected into TimelineModule's ListenForTimelineUpdatesUseCase; being unscoped, that
     * listener and each delegate get separate instances.
     */
    @Provides
    fun deleteMessageUseCaseRx(
        messageService: MessageService,
        dbHandler: IDBHandler,
        @IoScheduler scheduler: Scheduler
    ) = DeleteMessageUseCaseRx(messageService, dbHandler, scheduler)

    /**
     * Shares the singleton MessageTranslationRepository with the delegate and
     * loadMessageWithTranslationUseCase.
     */
    @Provides
    fun translateMessageUseCase(
        translationService: TranslationService,
        messageTranslationRepository: MessageTranslationRepository
    ) = TranslateMessageUseCase(translationService, messageTranslationRepository)

    /**
     * Like and allow-comments take the same three dependencies, each with a new unscoped embed
     * provider.
     */
    @Provides
    fun likeMessageUseCaseRx(messageService: MessageService, dbHandler: IDBHandler, embedProvider: MessageDetailEmbedProvider) =
        LikeMessageUseCaseRx(messageService, dbHandler, embedProvider)

    @Provides
    fun allowCommentsForMessageUseCaseRx(
        messageService: MessageService,
        dbHandler: IDBHandler,
        embedProvider: MessageDetailEmbedProvider
    ) = AllowCommentsForMessageUseCaseRx(messageService, dbHandler, embedProvider)

    /**
     * Takes only the Context and SharedStorageUtils, with no network service.
     */
    @Provides
    fun downloadFileRxUseCase(context: Context, sharedStorageUtils: SharedStorageUtils) =
        DownloadFileRxUseCase(context, sharedStorageUtils)

    /**
     * Built new for each GetNavigationFromUrlAndDownloadFileUseCase, which also gets the same
     * singleton NetworkRepositoryRx directly.
     */
    @Provides
    fun parseUrlForNavigationUseCase(
        networkRepositoryRx: NetworkRepositoryRx,
        featureToggleRepository: FeatureToggleRepository
    ) = ParseUrlForNavigationUseCase(networkRepositoryRx, featureToggleRepository)

    @Provides
    fun getNavigationFromUrlAndDownloadFileUseCase(
        parseUrlForNavigationUseCase: ParseUrlForNavigationUseCase,
        networkRepositoryRx: NetworkRepositoryRx,
        messageService: MessageService
    ) = GetNavigationFromUrlAndDownloadFileUseCase(parseUrlForNavigationUseCase, networkRepositoryRx, messageService)

    /**
     * Takes the message API alone.
     */
    @Provides
    fun reportInappropriateContentUseCase(messageService: MessageService) =
        ReportInappropriateContentUseCase(messageService)
}
