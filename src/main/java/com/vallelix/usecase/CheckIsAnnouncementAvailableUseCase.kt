/*
 * Emits whether a feature announcement can be offered. The most recent announcement maps to
 * AVAILABLE only when it is present and non-empty. That stream is then paired with the feature
 * toggles, and the result is Enabled with that availability only while the announcement toggle is
 * on, otherwise Disabled.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.util.FeatureToggle
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable

class CheckIsAnnouncementAvailableUseCase(
    private val featureAnnouncementRepository: FeatureAnnouncementRepository,
    private val featureToggleRepository: FeatureToggleRepository
) {
    fun execute(): Observable<FeatureToggle<FeatureAnnouncementAvailability>> {
        val announcementAvailability = featureAnnouncementRepository.observeMostRecentAnnouncement()
            .map {
                when (it) {
                    is Some -> {
                        // A present but empty announcement counts the same as None.
                        if (it.value.isEmpty()) {
                            FeatureAnnouncementAvailability.NOT_AVAILABLE
                        } else {
                            FeatureAnnouncementAvailability.AVAILABLE
                        }
                    }

                    None -> FeatureAnnouncementAvailability.NOT_AVAILABLE
                }
            }

        // distinctUntilChanged keeps repeated identical toggle configs from producing a new
        // pairing with the same announcement state.
        return combineLatestWithPair(
            featureToggleRepository.observeCombinedToggles().distinctUntilChanged(),
            announcementAvailability
        )
            .map { (config, featureAnnouncementAvailability) ->
                if (config.isFeatureAnnouncementEnabled) {
                    FeatureToggle.Enabled(featureAnnouncementAvailability)
                } else {
                    FeatureToggle.Disabled
                }
            }
    }
}
