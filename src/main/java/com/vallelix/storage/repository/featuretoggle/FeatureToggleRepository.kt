/*
 * Merges the server's feature flags with flags kept on the device into one FeatureToggleModel
 * stream. saveNetworkToggles pushes the latest server response into a BehaviorSubject, which
 * replays it to each new observer. observeCombinedToggles pairs that stream with the local
 * repository's stream and rebuilds the model whenever either one emits. Until saveNetworkToggles
 * is first called the subject holds no value, and areNetworkTogglesAvailable reports this.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeaturesResponse
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class FeatureToggleRepository(
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    @IoScheduler private val scheduler: Scheduler
) {

    /**
     * Starts empty and keeps only the most recent response.
     */
    private val networkTogglesStorage = BehaviorSubject.create<FeaturesResponse>()

    fun observeCombinedToggles(): Observable<FeatureToggleModel> {
        // The types force it.first to be the local model and it.second the network response, so
        // the map swaps them to match combineToggles' parameter order.
        return combineLatestWithPair(localFeatureToggleRepository.observe(), observeNetworkToggles())
            .map { combineToggles(it.second, it.first) }
    }

    fun observeNetworkToggles(): Observable<FeaturesResponse> {
        // Delivers on the IO scheduler and skips a response equal to the previous one, so saving
        // the same flags twice does not trigger a second rebuild.
        return networkTogglesStorage.observeOn(scheduler).distinctUntilChanged()
    }

    fun saveNetworkToggles(features: FeaturesResponse) {
        networkTogglesStorage.onNext(features)
    }

    fun areNetworkTogglesAvailable() = networkTogglesStorage.hasValue()

    /**
     * postableOptionsEndpoint comes only from the local flags, and multiplePins is on only when
     * both sides enable it: local true with network false gives false. cachedDatabase is not
     * carried into the result.
     */
    private fun combineToggles(
        features: FeaturesResponse,
        localFeatures: LocalFeatureToggleModel
    ) = FeatureToggleModel(
        eventReminders = features.eventRemindersEnabled,
        isFeatureAnnouncementEnabled = features.featureAnnouncementsEnabled,
        scheduledNews = features.scheduledNewsEnabled,
        anonymizedUser = features.advancedUserDeletion,
        trackingUsers = features.trackingUsersEnabled,
        activityControl = features.activityControlEnabled,
        acknowledgeableNews = features.acknowledgeableNews,
        searchV2 = features.searchV2,
        searchFeedback = features.searchFeedback,
        postableOptionsEndpoint = localFeatures.postableOptionsEndpoint,
        customMenu = features.customMenu,
        taskManagement = features.taskManagement,
        taskManagementV2 = features.taskManagementV2,
        taskManagementFeedback = features.taskManagementFeedback,
        multiplePins = localFeatures.multiplePins && features.multiplePins
    )
}
