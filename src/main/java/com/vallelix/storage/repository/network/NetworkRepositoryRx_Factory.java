/*
 * Builds NetworkRepositoryRx objects for Dagger. The factory keeps one Provider per constructor
 * argument and, on each get(), asks every Provider for a value and hands the values to newInstance
 * in the constructor's order. create is the static way to wrap a set of Providers, and newInstance
 * builds the repository directly from ready values.
 */
package com.vallelix.storage.repository.network;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.DBUpdateTrigger;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository;
import com.vallelix.util.SharedStorageUtils;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class NetworkRepositoryRx_Factory implements Factory<NetworkRepositoryRx> {
  /**
   * Providers are stored rather than their values, so nothing is resolved until get() is called.
   */
  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<DBUpdateTrigger> dbUpdateTriggerProvider;

  private final Provider<SharedStorageUtils> sharedStorageUtilsProvider;

  private final Provider<FeatureToggleRepository> featureToggleRepositoryProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<VallelixService> apiProvider;

  public NetworkRepositoryRx_Factory(Provider<IDBHandler> dbHandlerProvider,
      Provider<DBUpdateTrigger> dbUpdateTriggerProvider,
      Provider<SharedStorageUtils> sharedStorageUtilsProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider,
      Provider<Scheduler> schedulerProvider, Provider<VallelixService> apiProvider) {
    this.dbHandlerProvider = dbHandlerProvider;
    this.dbUpdateTriggerProvider = dbUpdateTriggerProvider;
    this.sharedStorageUtilsProvider = sharedStorageUtilsProvider;
    this.featureToggleRepositoryProvider = featureToggleRepositoryProvider;
    this.schedulerProvider = schedulerProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Each call constructs a new NetworkRepositoryRx. Whether its dependencies are shared between
   * calls depends on how each Provider is bound.
   */
  @Override
  public NetworkRepositoryRx get() {
    return newInstance(dbHandlerProvider.get(), dbUpdateTriggerProvider.get(), sharedStorageUtilsProvider.get(), featureToggleRepositoryProvider.get(), schedulerProvider.get(), apiProvider.get());
  }

  /**
   * Equivalent to the constructor, offered as a static entry point so callers need not name the
   * constructor.
   */
  public static NetworkRepositoryRx_Factory create(Provider<IDBHandler> dbHandlerProvider,
      Provider<DBUpdateTrigger> dbUpdateTriggerProvider,
      Provider<SharedStorageUtils> sharedStorageUtilsProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider,
      Provider<Scheduler> schedulerProvider, Provider<VallelixService> apiProvider) {
    return new NetworkRepositoryRx_Factory(dbHandlerProvider, dbUpdateTriggerProvider, sharedStorageUtilsProvider, featureToggleRepositoryProvider, schedulerProvider, apiProvider);
  }

  /**
   * Argument order must match the NetworkRepositoryRx constructor: database handler, update
   * trigger, shared storage utilities, toggle repository, scheduler, then the API service.
   */
  public static NetworkRepositoryRx newInstance(IDBHandler dbHandler,
      DBUpdateTrigger dbUpdateTrigger, SharedStorageUtils sharedStorageUtils,
      FeatureToggleRepository featureToggleRepository, Scheduler scheduler, VallelixService api) {
    return new NetworkRepositoryRx(dbHandler, dbUpdateTrigger, sharedStorageUtils, featureToggleRepository, scheduler, api);
  }
}
