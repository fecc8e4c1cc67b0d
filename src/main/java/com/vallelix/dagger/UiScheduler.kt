package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the Rx Scheduler for the Android main thread. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UiScheduler
