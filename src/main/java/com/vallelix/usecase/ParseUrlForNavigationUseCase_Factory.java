/*
 * Creates ParseUrlForNavigationUseCase objects for the injector by pairing a network repository
 * with a feature toggle repository. Both providers are stored when the factory is built. get()
 * asks each for a value and newInstance passes them on in the same order, network first.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository;
import com.vallelix.storage.repository.network.NetworkRepositoryRx;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseUrlForNavigationUseCase_Factory implements Factory<ParseUrlForNavigationUseCase> {
  private final Provider<NetworkRepositoryRx> networkRepositoryRxProvider;

  private final Provider<FeatureToggleRepository> featureToggleRepositoryProvider;

  public ParseUrlForNavigationUseCase_Factory(
      Provider<NetworkRepositoryRx> networkRepositoryRxProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider) {
    this.networkRepositoryRxProvider = networkRepositoryRxProvider;
    this.featureToggleRepositoryProvider = featureToggleRepositoryProvider;
  }

  @Override
  public ParseUrlForNavigationUseCase get() {
    return newInstance(networkRepositoryRxProvider.get(), featureToggleRepositoryProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it only wraps the two providers and
   * resolves neither, so no dependency is obtained until get() is called.
   */
  public static ParseUrlForNavigationUseCase_Factory create(
      Provider<NetworkRepositoryRx> networkRepositoryRxProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider) {
    return new ParseUrlForNavigationUseCase_Factory(networkRepositoryRxProvider, featureToggleRepositoryProvider);
  }

  public static ParseUrlForNavigationUseCase newInstance(NetworkRepositoryRx networkRepositoryRx,
      FeatureToggleRepository featureToggleRepository) {
    return new ParseUrlForNavigationUseCase(networkRepositoryRx, featureToggleRepository);
  }
}
