/*
 * Wires the More screen's use cases. The menu fetcher and the user settings repository are
 * @Singleton, so they and their state live as long as the component. The rest are rebuilt for each
 * injection, and all of them run on the IO scheduler they receive.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.MenuService
import com.vallelix.api.webservice.TrackingService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.UserSettingsRepository
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.SettingsRepository
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.usecase.AcceptConsentForTrackingUseCase
import com.vallelix.usecase.CheckIsAnnouncementAvailableUseCase
import com.vallelix.usecase.FetchAndStoreMenuUseCase
import com.vallelix.usecase.LoadUserSettingsUseCase
import com.vallelix.usecase.ParseUrlForNavigationUseCase
import com.vallelix.usecase.UpdateUserSettingsUseCase
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

/** The More screen: custom menu, user and notification settings, tracking consent and announcements. */
@Module
object MoreModule {
    /**
     * A singleton, so the RequestDelayer created here exists once and is shared by every caller
     * for the component's lifetime. Without the scope, each injection would get a new delayer.
     */
    @Provides @Singleton
    fun fetchAndStoreMenuUseCase(
        menuService: MenuService,
        menuRepository: MenuRepository,
        featureToggleRepository: FeatureToggleRepository,
        parseUrlForNavigationUseCase: ParseUrlForNavigationUseCase,
        @IoScheduler scheduler: Scheduler
    ) = FetchAndStoreMenuUseCase(menuService, menuRepository, featureToggleRepository, parseUrlForNavigationUseCase,
        FetchAndStoreMenuUseCase.RequestDelayer(), scheduler)

    /**
     * One repository per component. Every LoadUserSettingsUseCase built below shares it, and its
     * IO scheduler.
     */
    @Provides @Singleton
    fun userSettingsRepository(settingsRepository: SettingsRepository, @IoScheduler scheduler: Scheduler) =
        UserSettingsRepository(settingsRepository, scheduler)

    /**
     * Takes the singleton UserSettingsRepository besides the API and database handler.
     */
    @Provides
    fun loadUserSettingsUseCase(
        api: VallelixService,
        dbHandler: IDBHandler,
        userSettingsRepository: UserSettingsRepository,
        @IoScheduler scheduler: Scheduler
    ) = LoadUserSettingsUseCase(api, dbHandler, userSettingsRepository, scheduler)

    /**
     * Unlike loading, updating receives no UserSettingsRepository, only the API, the database
     * handler and the scheduler.
     */
    @Provides
    fun updateUserSettingsUseCase(api: VallelixService, dbHandler: IDBHandler, @IoScheduler scheduler: Scheduler) =
        UpdateUserSettingsUseCase(api, dbHandler, scheduler)

    /**
     * Built from the tracking service, the tracking repository and the database handler, and new
     * on each injection.
     */
    @Provides
    fun acceptConsentForTrackingUseCase(
        trackingService: TrackingService,
        trackingRepository: TrackingRepository,
        dbHandler: IDBHandler,
        @IoScheduler scheduler: Scheduler
    ) = AcceptConsentForTrackingUseCase(trackingService, trackingRepository, dbHandler, scheduler)

    /**
     * Needs no scheduler: it is given only the announcement and feature toggle repositories.
     */
    @Provides
    fun checkIsAnnouncementAvailableUseCase(
        featureAnnouncementRepository: FeatureAnnouncementRepository,
        featureToggleRepository: FeatureToggleRepository
    ) = CheckIsAnnouncementAvailableUseCase(featureAnnouncementRepository, featureToggleRepository)
}
