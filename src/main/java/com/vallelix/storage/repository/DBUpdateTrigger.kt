package com.vallelix.storage.repository

import com.vallelix.dagger.TimerScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * This class will allow us to trigger observers of database entries to re-fetch data, without changing anything of
 * the underlying data.
 */
class DBUpdateTrigger(@TimerScheduler private val scheduler: Scheduler) {
    private val updateTrigger = PublishSubject.create<DBUpdateTriggerIndex>()

    /**
     * startWithItem gives every subscriber one emission at once, so it fetches on subscribe. A
     * Global observer reacts to every trigger, and any other observer reacts only to its own
     * index.
     */
    fun observe(triggerIndex: DBUpdateTriggerIndex): Observable<Unit> = updateTrigger.startWithItem(triggerIndex)
        .filter { triggerIndex is DBUpdateTriggerIndex.Global || it == triggerIndex }
        .map { Unit }
        // throttleLatest reduces clients' load when multiple events arrive at a time
        .throttleLatest(THROTTLE_TIME_MILLIS, TimeUnit.MILLISECONDS, scheduler)

    fun trigger(triggerIndex: DBUpdateTriggerIndex) {
        updateTrigger.onNext(triggerIndex)
    }

    companion object {
        /**
         * The first event passes immediately, then at most one per 100 ms, keeping the latest.
         */
        private const val THROTTLE_TIME_MILLIS: Long = 100
    }
}
