/*
 * Creates GetFeedbackFormUrlUseCase objects for Dagger from a NetworkRepositoryRx provider and a
 * UserRepository provider. get() resolves both providers and passes them to newInstance. create()
 * builds the factory from providers, and newInstance() calls the constructor directly.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.UserRepository;
import com.vallelix.storage.repository.network.NetworkRepositoryRx;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFeedbackFormUrlUseCase_Factory implements Factory<GetFeedbackFormUrlUseCase> {
  private final Provider<NetworkRepositoryRx> networkRepositoryRxProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public GetFeedbackFormUrlUseCase_Factory(
      Provider<NetworkRepositoryRx> networkRepositoryRxProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.networkRepositoryRxProvider = networkRepositoryRxProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetFeedbackFormUrlUseCase get() {
    // The network repository comes first and the user repository second, matching the constructor;
    // each call yields a new use case.
    return newInstance(networkRepositoryRxProvider.get(), userRepositoryProvider.get());
  }

  public static GetFeedbackFormUrlUseCase_Factory create(
      Provider<NetworkRepositoryRx> networkRepositoryRxProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetFeedbackFormUrlUseCase_Factory(networkRepositoryRxProvider, userRepositoryProvider);
  }

  public static GetFeedbackFormUrlUseCase newInstance(NetworkRepositoryRx networkRepositoryRx,
      UserRepository userRepository) {
    return new GetFeedbackFormUrlUseCase(networkRepositoryRx, userRepository);
  }
}
