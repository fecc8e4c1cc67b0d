package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the Rx Scheduler for Schedulers.computation(): CPU-bound work. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputationScheduler
