/*
 * Maps each scheduler qualifier to an RxJava scheduler. None is scoped, but each call returns the
 * library's shared scheduler instance.
 */
package com.vallelix.dagger

import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The Rx schedulers behind the scheduler qualifiers. */
@Module
object SchedulersModule {
    @Provides
    @IoScheduler
    fun io(): Scheduler = Schedulers.io()

    @Provides
    @UiScheduler
    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @ComputationScheduler
    fun computation(): Scheduler = Schedulers.computation()

    /**
     * Timer and computation qualifiers resolve to the same computation pool, so timed work shares
     * those threads.
     */
    @Provides
    @TimerScheduler
    fun timer(): Scheduler = Schedulers.computation()

    @Provides
    @NewThreadScheduler
    fun newThread(): Scheduler = Schedulers.newThread()
}
