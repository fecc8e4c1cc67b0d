/*
 * Wires the message composer and the file upload pipeline. The view model receives the start and
 * cancel use cases. The start use case in turn receives the execute use case, so calls run from
 * start into execute and on to FileService. UploadRepository is the only @Singleton here. The
 * upload use cases are new on each injection, but all three work on that one repository, so state
 * kept in it is seen by all of them.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.FileService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.UserService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMetaUrlUseCase
import com.vallelix.usecase.uploader.CancelUploadUseCase
import com.vallelix.usecase.uploader.ExecuteUploadUseCase
import com.vallelix.usecase.uploader.FileRequestBodyFactory
import com.vallelix.usecase.uploader.StartUploadUseCase
import com.vallelix.usecase.uploader.UploadRepository
import com.vallelix.util.helper.MimeTypeHelper
import com.vallelix.viewmodel.compose.ComposeMessageViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

/** The composer's view model (comments and chat messages) and the file uploader it uses. */
@Module
object ComposeModule {
    /**
     * GetMessageContainerIdsUseCase takes no arguments and is constructed inline. The view model
     * is the only binding here that takes the UI scheduler.
     */
    @Provides
    @IntoMap
    @ViewModelKey(ComposeMessageViewModel::class)
    fun composeMessageViewModel(
        context: Context,
        composeRepository: ComposeRepository,
        startUploadUseCase: StartUploadUseCase,
        cancelUploadUseCase: CancelUploadUseCase,
        messageService: MessageService,
        userService: UserService,
        embedProvider: MessageDetailEmbedProvider,
        loadMessageUseCase: LoadMessageUseCase,
        loadMetaUrlUseCase: LoadMetaUrlUseCase,
        dbHandler: IDBHandler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = ComposeMessageViewModel(
        context, composeRepository, startUploadUseCase, cancelUploadUseCase, messageService, userService,
        embedProvider, loadMessageUseCase, loadMetaUrlUseCase, dbHandler, GetMessageContainerIdsUseCase(), uiScheduler
    )

    /**
     * Fixed to the IO scheduler when it is built, so callers don't choose the thread.
     */
    @Provides
    fun loadMetaUrlUseCase(messageService: MessageService, @IoScheduler ioScheduler: Scheduler) = LoadMetaUrlUseCase(messageService, ioScheduler)

    @Provides
    @Singleton
    fun uploadRepository(@IoScheduler scheduler: Scheduler) = UploadRepository(scheduler)

    /**
     * Gets its execute use case from the provider below, so one start use case always pairs with a
     * new execute use case.
     */
    @Provides
    fun startUploadUseCase(
        uploadRepository: UploadRepository,
        mimeTypeHelper: MimeTypeHelper,
        executeUploadUseCase: ExecuteUploadUseCase
    ) = StartUploadUseCase(uploadRepository, mimeTypeHelper, executeUploadUseCase)

    /**
     * Gets both an IO and a new-thread scheduler; which work goes where is decided inside
     * ExecuteUploadUseCase.
     */
    @Provides
    fun executeUploadUseCase(
        fileService: FileService,
        fileRequestBodyFactory: FileRequestBodyFactory,
        uploadRepository: UploadRepository,
        @IoScheduler ioScheduler: Scheduler,
        @NewThreadScheduler newThreadScheduler: Scheduler
    ) = ExecuteUploadUseCase(fileService, fileRequestBodyFactory, uploadRepository, ioScheduler, newThreadScheduler)

    /**
     * Works on the same singleton repository as start and execute, which is what gives it the
     * uploads they track.
     */
    @Provides
    fun cancelUploadUseCase(uploadRepository: UploadRepository, @IoScheduler scheduler: Scheduler) =
        CancelUploadUseCase(uploadRepository, scheduler)
}
