/*
 * Builds CheckIsAnnouncementAvailableUseCase objects for Dagger from two providers, one for
 * announcement data and one for feature toggles. The instance form holds the providers and, on
 * each get(), pulls a value from both and hands them to newInstance. create() wraps providers into
 * such a factory, and newInstance() can be called directly with ready dependencies.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.FeatureAnnouncementRepository;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckIsAnnouncementAvailableUseCase_Factory implements Factory<CheckIsAnnouncementAvailableUseCase> {
  private final Provider<FeatureAnnouncementRepository> featureAnnouncementRepositoryProvider;

  private final Provider<FeatureToggleRepository> featureToggleRepositoryProvider;

  public CheckIsAnnouncementAvailableUseCase_Factory(
      Provider<FeatureAnnouncementRepository> featureAnnouncementRepositoryProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider) {
    this.featureAnnouncementRepositoryProvider = featureAnnouncementRepositoryProvider;
    this.featureToggleRepositoryProvider = featureToggleRepositoryProvider;
  }

  @Override
  public CheckIsAnnouncementAvailableUseCase get() {
    // Each call asks both providers again and constructs a new use case, so nothing is cached
    // here; the argument order must match the use case's constructor.
    return newInstance(featureAnnouncementRepositoryProvider.get(), featureToggleRepositoryProvider.get());
  }

  public static CheckIsAnnouncementAvailableUseCase_Factory create(
      Provider<FeatureAnnouncementRepository> featureAnnouncementRepositoryProvider,
      Provider<FeatureToggleRepository> featureToggleRepositoryProvider) {
    return new CheckIsAnnouncementAvailableUseCase_Factory(featureAnnouncementRepositoryProvider, featureToggleRepositoryProvider);
  }

  public static CheckIsAnnouncementAvailableUseCase newInstance(
      FeatureAnnouncementRepository featureAnnouncementRepository,
      FeatureToggleRepository featureToggleRepository) {
    return new CheckIsAnnouncementAvailableUseCase(featureAnnouncementRepository, featureToggleRepository);
  }
}
