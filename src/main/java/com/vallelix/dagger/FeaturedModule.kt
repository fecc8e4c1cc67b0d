/*
 * Wires the featured screen. LoadFeaturedUseCase is built from the repository, the service and the
 * logger. FeaturedViewModel takes that use case, the featured repository again, file downloading
 * and shared storage.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.FeaturedService
import com.vallelix.storage.repository.featured.FeaturedRepository
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.LoadFeaturedUseCase
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.featured.FeaturedViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler

/** The featured links and files of a network or group. */
@Module
object FeaturedModule {
    /**
     * Unscoped, so each view model built below gets its own loader.
     */
    @Provides
    fun loadFeaturedUseCase(featuredRepository: FeaturedRepository, featuredService: FeaturedService, logger: Logger) =
        LoadFeaturedUseCase(featuredRepository, featuredService, logger)

    /**
     * Receives the loader from the provider above and also the repository directly. The IO and UI
     * schedulers are told apart only by their qualifiers.
     */
    @Provides
    @IntoMap
    @ViewModelKey(FeaturedViewModel::class)
    fun featuredViewModel(
        loadFeaturedUseCase: LoadFeaturedUseCase,
        featuredRepository: FeaturedRepository,
        downloadFileUseCase: DownloadFileRxUseCase,
        sharedStorageUtils: SharedStorageUtils,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = FeaturedViewModel(loadFeaturedUseCase, featuredRepository, downloadFileUseCase, sharedStorageUtils, ioScheduler, uiScheduler)
}
