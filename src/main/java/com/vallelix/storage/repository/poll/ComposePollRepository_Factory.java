/*
 * Dagger factory for ComposePollRepository that takes a single Scheduler Provider, resolves it on
 * each get() and passes the value to newInstance, which calls the constructor.
 */
package com.vallelix.storage.repository.poll;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class ComposePollRepository_Factory implements Factory<ComposePollRepository> {
  private final Provider<Scheduler> schedulerProvider;

  public ComposePollRepository_Factory(Provider<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ComposePollRepository get() {
    return newInstance(schedulerProvider.get());
  }

  public static ComposePollRepository_Factory create(Provider<Scheduler> schedulerProvider) {
    return new ComposePollRepository_Factory(schedulerProvider);
  }

  /**
   * Usable without a factory when a Scheduler is already at hand; it creates a new repository on
   * every call.
   */
  public static ComposePollRepository newInstance(Scheduler scheduler) {
    return new ComposePollRepository(scheduler);
  }
}
