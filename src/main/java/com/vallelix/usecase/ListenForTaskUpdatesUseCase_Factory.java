/*
 * Produces ListenForTaskUpdatesUseCase instances for Dagger from providers of a NotificationBusRx,
 * a Gson instance and the database handler. get() resolves the three providers and passes them to
 * newInstance in constructor order. create() builds the factory from providers, and newInstance()
 * constructs the use case from ready objects.
 */
package com.vallelix.usecase;

import com.google.gson.Gson;
import com.vallelix.service.NotificationBusRx;
import com.vallelix.storage.IDBHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListenForTaskUpdatesUseCase_Factory implements Factory<ListenForTaskUpdatesUseCase> {
  private final Provider<NotificationBusRx> notificationBusProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  public ListenForTaskUpdatesUseCase_Factory(Provider<NotificationBusRx> notificationBusProvider,
      Provider<Gson> gsonProvider, Provider<IDBHandler> dbHandlerProvider) {
    this.notificationBusProvider = notificationBusProvider;
    this.gsonProvider = gsonProvider;
    this.dbHandlerProvider = dbHandlerProvider;
  }

  @Override
  public ListenForTaskUpdatesUseCase get() {
    // Each call resolves all three providers again and builds a new use case; nothing is stored
    // between calls.
    return newInstance(notificationBusProvider.get(), gsonProvider.get(), dbHandlerProvider.get());
  }

  public static ListenForTaskUpdatesUseCase_Factory create(
      Provider<NotificationBusRx> notificationBusProvider, Provider<Gson> gsonProvider,
      Provider<IDBHandler> dbHandlerProvider) {
    return new ListenForTaskUpdatesUseCase_Factory(notificationBusProvider, gsonProvider, dbHandlerProvider);
  }

  public static ListenForTaskUpdatesUseCase newInstance(NotificationBusRx notificationBus, Gson gson,
      IDBHandler dbHandler) {
    return new ListenForTaskUpdatesUseCase(notificationBus, gson, dbHandler);
  }
}
