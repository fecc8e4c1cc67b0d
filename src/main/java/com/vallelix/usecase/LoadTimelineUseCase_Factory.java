/*
 * Builds LoadTimelineUseCase objects for dependency injection. Three providers are held, and get()
 * pulls one value from each. It hands them to newInstance, which calls the constructor in the
 * order service, database handler, date utility.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.IDBHandler;
import com.vallelix.util.DateUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadTimelineUseCase_Factory implements Factory<LoadTimelineUseCase> {
  private final Provider<VallelixService> vallelixServiceProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  public LoadTimelineUseCase_Factory(Provider<VallelixService> vallelixServiceProvider,
      Provider<IDBHandler> dbHandlerProvider, Provider<DateUtil> dateUtilProvider) {
    this.vallelixServiceProvider = vallelixServiceProvider;
    this.dbHandlerProvider = dbHandlerProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  /**
   * Asks each provider again on every call and builds a fresh use case each time, so two calls
   * never return the same LoadTimelineUseCase object.
   */
  @Override
  public LoadTimelineUseCase get() {
    return newInstance(vallelixServiceProvider.get(), dbHandlerProvider.get(), dateUtilProvider.get());
  }

  public static LoadTimelineUseCase_Factory create(
      Provider<VallelixService> vallelixServiceProvider, Provider<IDBHandler> dbHandlerProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new LoadTimelineUseCase_Factory(vallelixServiceProvider, dbHandlerProvider, dateUtilProvider);
  }

  /**
   * Skips the providers, so callers that already hold the three dependencies can build the use
   * case directly.
   */
  public static LoadTimelineUseCase newInstance(VallelixService vallelixService, IDBHandler dbHandler,
      DateUtil dateUtil) {
    return new LoadTimelineUseCase(vallelixService, dbHandler, dateUtil);
  }
}
