/*
 * Supplies LoadFeaturedUseCase instances to Dagger from three providers: a FeaturedRepository, a
 * FeaturedService from the web-service package, and a Logger. get() resolves them and hands them
 * to newInstance in constructor order. create() assembles the factory, and newInstance() builds
 * the use case directly.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.FeaturedService;
import com.vallelix.storage.repository.featured.FeaturedRepository;
import com.vallelix.util.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadFeaturedUseCase_Factory implements Factory<LoadFeaturedUseCase> {
  private final Provider<FeaturedRepository> featuredRepositoryProvider;

  /**
   * This dependency comes from the api.webservice package, unlike the repository, so the use case
   * receives both a storage layer and a web service.
   */
  private final Provider<FeaturedService> featuredServiceProvider;

  private final Provider<Logger> loggerProvider;

  public LoadFeaturedUseCase_Factory(Provider<FeaturedRepository> featuredRepositoryProvider,
      Provider<FeaturedService> featuredServiceProvider, Provider<Logger> loggerProvider) {
    this.featuredRepositoryProvider = featuredRepositoryProvider;
    this.featuredServiceProvider = featuredServiceProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public LoadFeaturedUseCase get() {
    // Each call resolves all three providers and constructs a new use case.
    return newInstance(featuredRepositoryProvider.get(), featuredServiceProvider.get(), loggerProvider.get());
  }

  public static LoadFeaturedUseCase_Factory create(
      Provider<FeaturedRepository> featuredRepositoryProvider,
      Provider<FeaturedService> featuredServiceProvider, Provider<Logger> loggerProvider) {
    return new LoadFeaturedUseCase_Factory(featuredRepositoryProvider, featuredServiceProvider, loggerProvider);
  }

  public static LoadFeaturedUseCase newInstance(FeaturedRepository featuredRepository,
      FeaturedService featuredService, Logger logger) {
    return new LoadFeaturedUseCase(featuredRepository, featuredService, logger);
  }
}
