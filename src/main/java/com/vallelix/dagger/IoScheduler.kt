package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the Rx Scheduler for Schedulers.io(): blocking work such as disk and network. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoScheduler
