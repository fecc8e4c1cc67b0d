/*
 * Supplies LoadUserSettingsUseCase instances to the injector. The constructor stores four
 * providers: the web service, database handler, settings repository and scheduler. get() resolves
 * all four and passes them to newInstance in that same order.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.UserSettingsRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class LoadUserSettingsUseCase_Factory implements Factory<LoadUserSettingsUseCase> {
  private final Provider<VallelixService> apiProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<UserSettingsRepository> userSettingsRepositoryProvider;

  /**
   * Which Scheduler is bound here is decided by the injection setup, not by this class; the use
   * case receives whatever instance this provider yields.
   */
  private final Provider<Scheduler> schedulerProvider;

  public LoadUserSettingsUseCase_Factory(Provider<VallelixService> apiProvider,
      Provider<IDBHandler> dbHandlerProvider,
      Provider<UserSettingsRepository> userSettingsRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {
    this.apiProvider = apiProvider;
    this.dbHandlerProvider = dbHandlerProvider;
    this.userSettingsRepositoryProvider = userSettingsRepositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Calls the four providers left to right, then constructs a new use case; nothing is cached, so
   * each call yields a separate object.
   */
  @Override
  public LoadUserSettingsUseCase get() {
    return newInstance(apiProvider.get(), dbHandlerProvider.get(), userSettingsRepositoryProvider.get(), schedulerProvider.get());
  }

  public static LoadUserSettingsUseCase_Factory create(Provider<VallelixService> apiProvider,
      Provider<IDBHandler> dbHandlerProvider,
      Provider<UserSettingsRepository> userSettingsRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {
    return new LoadUserSettingsUseCase_Factory(apiProvider, dbHandlerProvider, userSettingsRepositoryProvider, schedulerProvider);
  }

  public static LoadUserSettingsUseCase newInstance(VallelixService api, IDBHandler dbHandler,
      UserSettingsRepository userSettingsRepository, Scheduler scheduler) {
    return new LoadUserSettingsUseCase(api, dbHandler, userSettingsRepository, scheduler);
  }
}
