package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the Rx Scheduler for the scheduler that timed operators (delay, debounce) wait on. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TimerScheduler
