package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the Rx Scheduler for a new thread for each unit of work. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NewThreadScheduler
