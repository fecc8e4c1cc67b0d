/*
 * Holds the latest tracking entry in memory and replays it to observers on the IO scheduler.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.EndUserMetaDataResponse.TrackingInfo.TrackingEntry
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class TrackingRepository(@IoScheduler private val ioScheduler: Scheduler) {

    /**
     * Created without a default, so observers receive nothing until the first save.
     */
    private val trackingSubject = BehaviorSubject.create<Optional<TrackingEntry>>()

    fun observeTrackingEntry(): Observable<TrackingEntry> {
        return trackingSubject
            .observeOn(ioScheduler)
            .filterSome()
            .distinctUntilChanged()
    }

    fun saveTrackingEntry(entry: TrackingEntry?) {
        // Saving null stores an empty Optional, which filterSome hides, so observers keep their
        // last entry and a new subscriber gets nothing until a non-null save.
        trackingSubject.onNext(entry.toOptional())
    }
}
