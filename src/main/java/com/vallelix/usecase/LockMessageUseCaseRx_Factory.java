/*
 * Builds LockMessageUseCaseRx objects for the injector from three providers: the poll-locking use
 * case, the web service and the database handler. get() resolves them in that order and
 * newInstance passes them to the constructor. The message use case is therefore handed a
 * LockPollUseCaseRx it did not create itself.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.IDBHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockMessageUseCaseRx_Factory implements Factory<LockMessageUseCaseRx> {
  private final Provider<LockPollUseCaseRx> lockPollUseCaseRxProvider;

  private final Provider<VallelixService> vallelixServiceProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  public LockMessageUseCaseRx_Factory(Provider<LockPollUseCaseRx> lockPollUseCaseRxProvider,
      Provider<VallelixService> vallelixServiceProvider, Provider<IDBHandler> dbHandlerProvider) {
    this.lockPollUseCaseRxProvider = lockPollUseCaseRxProvider;
    this.vallelixServiceProvider = vallelixServiceProvider;
    this.dbHandlerProvider = dbHandlerProvider;
  }

  /**
   * Every call resolves lockPollUseCaseRxProvider again, so whether the poll use case is shared
   * between message use cases depends on how that provider is bound.
   */
  @Override
  public LockMessageUseCaseRx get() {
    return newInstance(lockPollUseCaseRxProvider.get(), vallelixServiceProvider.get(), dbHandlerProvider.get());
  }

  public static LockMessageUseCaseRx_Factory create(
      Provider<LockPollUseCaseRx> lockPollUseCaseRxProvider,
      Provider<VallelixService> vallelixServiceProvider, Provider<IDBHandler> dbHandlerProvider) {
    return new LockMessageUseCaseRx_Factory(lockPollUseCaseRxProvider, vallelixServiceProvider, dbHandlerProvider);
  }

  public static LockMessageUseCaseRx newInstance(LockPollUseCaseRx lockPollUseCaseRx,
      VallelixService vallelixService, IDBHandler dbHandler) {
    return new LockMessageUseCaseRx(lockPollUseCaseRx, vallelixService, dbHandler);
  }
}
