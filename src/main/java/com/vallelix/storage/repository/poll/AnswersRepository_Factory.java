/*
 * Dagger factory for AnswersRepository, whose only dependency is a Scheduler. get() resolves the
 * Scheduler Provider each time and builds a new repository through newInstance.
 */
package com.vallelix.storage.repository.poll;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AnswersRepository_Factory implements Factory<AnswersRepository> {
  private final Provider<Scheduler> schedulerProvider;

  public AnswersRepository_Factory(Provider<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Nothing is cached here, so every get() returns a fresh AnswersRepository.
   */
  @Override
  public AnswersRepository get() {
    return newInstance(schedulerProvider.get());
  }

  public static AnswersRepository_Factory create(Provider<Scheduler> schedulerProvider) {
    return new AnswersRepository_Factory(schedulerProvider);
  }

  public static AnswersRepository newInstance(Scheduler scheduler) {
    return new AnswersRepository(scheduler);
  }
}
