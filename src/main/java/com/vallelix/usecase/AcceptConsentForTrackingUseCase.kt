/*
 * Sends the user's tracking consent choice to the server and, on success, mirrors it locally: the
 * active profile user is copied with the matching tracking behaviour and replaced in the database,
 * then the tracking info from the response is saved. The returned Completable drops the response
 * and subscribes to the request on the injected IO scheduler.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TrackingService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.TrackingRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

class AcceptConsentForTrackingUseCase(
    private val trackingService: TrackingService,
    private val trackingRepository: TrackingRepository,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String, isAccept: Boolean): Completable {
        val trackingSingle = if (isAccept) {
            trackingService.acceptTracking(networkEid)
        } else {
            trackingService.declineTracking(networkEid)
        }
        return trackingSingle
            .subscribeOn(scheduler)
            .doOnSuccess { response ->
                dbHandler.activeProfileUser?.copy(
                    trackingBehaviour = if (isAccept) UserResponse.TrackingBehaviour.ACCEPTED else UserResponse.TrackingBehaviour.DECLINED
                )?.let { dbHandler.replaceUser(it, true) }

                // This runs even when there is no active profile user; the argument is null when
                // the response has no data or no tracking info.
                trackingRepository.saveTrackingEntry(response.data?.trackingInfo?.mixpanel)
            }
            .ignoreElement()
    }
}
