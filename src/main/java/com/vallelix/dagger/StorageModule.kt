/*
 * Builds the storage layer with one DBUpdateTrigger and one IDBHandler at the root. Most
 * repositories take the handler, the trigger or both, plus the IO scheduler, and so share one
 * database handle and one trigger. There are two MessageRepository classes: the message-package
 * one is imported as MessageCallsRepository and is built unscoped. LocalFeatureToggleRepository
 * feeds FeatureToggleRepository, which both network repositories take.
 */
package com.vallelix.dagger

import android.content.Context
import com.google.gson.Gson
import com.vallelix.Environment
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.DBHandler
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.FilesRepository
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.RecipientsRepository
import com.vallelix.storage.repository.TimelineRepository
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featured.FeaturedRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.storage.repository.network.NetworkRepositoryImpl
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.storage.repository.poll.PollRepository
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.uploader.UploadRepository
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton
import com.vallelix.storage.repository.message.MessageRepository as MessageCallsRepository

/**
 * The local database, its update trigger and the repositories. The stores keep their data in
 * memory, so each is one instance for the whole app.
 */
@Module
object StorageModule {
    @Provides
    @Singleton
    fun dbUpdateTrigger(@TimerScheduler scheduler: Scheduler) = DBUpdateTrigger(scheduler)

    /**
     * Takes the singleton trigger, so the handler and every repository given the trigger share one
     * instance. It is bound only as IDBHandler, so consumers ask for that interface.
     */
    @Provides
    @Singleton
    fun dbHandler(context: Context, gson: Gson, dbUpdateTrigger: DBUpdateTrigger): IDBHandler =
        DBHandler(context, gson, dbUpdateTrigger)

    /**
     * Unscoped and argument-free, so each consumer, such as messageCallsRepository or the like and
     * comment use cases in UpdateDetailModule, gets its own instance.
     */
    @Provides
    fun messageDetailEmbedProvider() = MessageDetailEmbedProvider()

    /**
     * Unscoped, so each injection builds a new repository and a new GetMessageContainerIdsUseCase
     * inside it. Consumers of the message-package MessageRepository, as in TimelineModule, receive
     * this binding, not the singleton messageRepository below.
     */
    @Provides
    fun messageCallsRepository(
        messageService: MessageService,
        vallelixService: VallelixService,
        dbHandler: IDBHandler,
        embedProvider: MessageDetailEmbedProvider,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler,
    ) = MessageCallsRepository(
        messageService, vallelixService, dbHandler, embedProvider, GetMessageContainerIdsUseCase(), ioScheduler, uiScheduler
    )

    /**
     * Uses the SharedPreferences file named packageName + "_preferences" in private mode, the same
     * name Android's default preferences use. For package a.b the file is a.b_preferences, so code
     * using default preferences shares keys with this repository.
     */
    @Provides
    @Singleton
    fun networkRepository(
        service: VallelixService,
        dbHandler: IDBHandler,
        context: Context,
        featureAnnouncementRepository: FeatureAnnouncementRepository,
        featureToggleRepository: FeatureToggleRepository,
    ): NetworkRepository = NetworkRepositoryImpl(
        service,
        dbHandler,
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE),
        featureAnnouncementRepository,
        featureToggleRepository
    )

    /**
     * Not bound to an interface, so TimelineModule and UpdateDetailModule inject
     * NetworkRepositoryRx by its class.
     */
    @Provides
    @Singleton
    fun networkRepositoryRx(
        dbHandler: IDBHandler,
        dbUpdateTrigger: DBUpdateTrigger,
        sharedStorageUtils: SharedStorageUtils,
        featureToggleRepository: FeatureToggleRepository,
        @IoScheduler scheduler: Scheduler,
        api: VallelixService,
    ) = NetworkRepositoryRx(dbHandler, dbUpdateTrigger, sharedStorageUtils, featureToggleRepository, scheduler, api)

    /**
     * This is the storage.repository MessageRepository, distinct from MessageCallsRepository
     * above, and the one UpdateDetailModule injects.
     */
    @Provides
    @Singleton
    fun messageRepository(dbHandler: IDBHandler, dbUpdateTrigger: DBUpdateTrigger, @IoScheduler scheduler: Scheduler) =
        MessageRepository(dbHandler, dbUpdateTrigger, scheduler)

    /**
     * The timeline, group, user and poll repositories share one shape: the handler, the shared
     * trigger and the IO scheduler, with one instance each.
     */
    @Provides
    @Singleton
    fun timelineRepository(dbHandler: IDBHandler, dbUpdateTrigger: DBUpdateTrigger, @IoScheduler scheduler: Scheduler) =
        TimelineRepository(dbHandler, dbUpdateTrigger, scheduler)

    @Provides
    @Singleton
    fun groupRepository(dbHandler: IDBHandler, dbUpdateTrigger: DBUpdateTrigger, @IoScheduler scheduler: Scheduler) =
        GroupRepository(dbHandler, dbUpdateTrigger, scheduler)

    @Provides
    @Singleton
    fun userRepository(dbHandler: IDBHandler, dbUpdateTrigger: DBUpdateTrigger, @IoScheduler scheduler: Scheduler) =
        UserRepository(dbHandler, dbUpdateTrigger, scheduler)

    @Provides
    @Singleton
    fun pollRepository(dbHandler: IDBHandler, dbUpdateTrigger: DBUpdateTrigger, @IoScheduler scheduler: Scheduler) =
        PollRepository(dbHandler, dbUpdateTrigger, scheduler)

    /**
     * Unlike the stores above, it takes no DBUpdateTrigger, only the handler, the upload
     * repository and the IO scheduler.
     */
    @Provides
    @Singleton
    fun composeRepository(@IoScheduler scheduler: Scheduler, uploadRepository: UploadRepository, dbHandler: IDBHandler) =
        ComposeRepository(scheduler, uploadRepository, dbHandler)

    /**
     * FeatureToggleRepository below wraps this single instance, which is built from the
     * application Context, Gson and the current Environment.
     */
    @Provides
    @Singleton
    fun localFeatureToggleRepository(
        context: Context,
        gson: Gson,
        environment: Environment,
        @IoScheduler scheduler: Scheduler,
    ) = LocalFeatureToggleRepository(context, gson, environment, scheduler)

    /**
     * Because both are singletons, the network repositories and every other consumer see one
     * toggle state backed by one local store.
     */
    @Provides
    @Singleton
    fun featureToggleRepository(local: LocalFeatureToggleRepository, @IoScheduler scheduler: Scheduler) =
        FeatureToggleRepository(local, scheduler)

    /**
     * These stores take only the IO scheduler, with no database handle or trigger, and Dagger
     * creates each one on its first injection.
     */
    @Provides @Singleton fun answersRepository(@IoScheduler scheduler: Scheduler) = AnswersRepository(scheduler)
    @Provides @Singleton fun composePollRepository(@IoScheduler scheduler: Scheduler) = ComposePollRepository(scheduler)
    @Provides @Singleton fun defaultEventRemindersRepository(@IoScheduler scheduler: Scheduler) = DefaultEventRemindersRepository(scheduler)
    @Provides @Singleton fun featureAnnouncementRepository(@IoScheduler scheduler: Scheduler) = FeatureAnnouncementRepository(scheduler)
    @Provides @Singleton fun featuredRepository(@IoScheduler scheduler: Scheduler) = FeaturedRepository(scheduler)
    @Provides @Singleton fun filesRepository(@IoScheduler scheduler: Scheduler) = FilesRepository(scheduler)
    @Provides @Singleton fun messageTranslationRepository(@IoScheduler scheduler: Scheduler) = MessageTranslationRepository(scheduler)
    @Provides @Singleton fun recipientsRepository(@IoScheduler scheduler: Scheduler) = RecipientsRepository(scheduler)
    @Provides @Singleton fun trackingRepository(@IoScheduler scheduler: Scheduler) = TrackingRepository(scheduler)
}
