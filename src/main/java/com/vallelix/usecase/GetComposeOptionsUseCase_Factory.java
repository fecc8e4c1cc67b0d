/*
 * Supplies GetComposeOptionsUseCase instances to Dagger, wiring six dependencies: two
 * recipient-related use cases, a user repository, network and user lookup use cases, and a
 * Scheduler. get() resolves every provider at call time and delegates to newInstance, which calls
 * the constructor with the same argument order. create() is the static entry point that builds the
 * factory from providers.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.UserRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class GetComposeOptionsUseCase_Factory implements Factory<GetComposeOptionsUseCase> {
  private final Provider<InitRecipientGroupsUseCase> initRecipientGroupsUseCaseProvider;

  private final Provider<LoadRecipientUseCase> loadRecipientUseCaseProvider;

  /**
   * Typed with the UserRepository from the storage.repository package, the same type
   * GetUserUseCase keeps as its Rx repository, not the repository from the user subpackage.
   */
  private final Provider<UserRepository> userRepositoryRxProvider;

  private final Provider<GetNetworkUseCase> getNetworkUseCaseProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  /**
   * Resolved on each get() like the other providers; the factory passes the Scheduler through and
   * does not choose a thread itself.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  public GetComposeOptionsUseCase_Factory(
      Provider<InitRecipientGroupsUseCase> initRecipientGroupsUseCaseProvider,
      Provider<LoadRecipientUseCase> loadRecipientUseCaseProvider,
      Provider<UserRepository> userRepositoryRxProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.initRecipientGroupsUseCaseProvider = initRecipientGroupsUseCaseProvider;
    this.loadRecipientUseCaseProvider = loadRecipientUseCaseProvider;
    this.userRepositoryRxProvider = userRepositoryRxProvider;
    this.getNetworkUseCaseProvider = getNetworkUseCaseProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public GetComposeOptionsUseCase get() {
    // Providers are called in constructor order, and a new GetComposeOptionsUseCase is built on
    // every call, so callers that need one shared instance must keep it themselves.
    return newInstance(initRecipientGroupsUseCaseProvider.get(), loadRecipientUseCaseProvider.get(), userRepositoryRxProvider.get(), getNetworkUseCaseProvider.get(), getUserUseCaseProvider.get(), ioSchedulerProvider.get());
  }

  public static GetComposeOptionsUseCase_Factory create(
      Provider<InitRecipientGroupsUseCase> initRecipientGroupsUseCaseProvider,
      Provider<LoadRecipientUseCase> loadRecipientUseCaseProvider,
      Provider<UserRepository> userRepositoryRxProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new GetComposeOptionsUseCase_Factory(initRecipientGroupsUseCaseProvider, loadRecipientUseCaseProvider, userRepositoryRxProvider, getNetworkUseCaseProvider, getUserUseCaseProvider, ioSchedulerProvider);
  }

  /**
   * Builds the use case without any providers, from objects the caller already has.
   */
  public static GetComposeOptionsUseCase newInstance(
      InitRecipientGroupsUseCase initRecipientGroupsUseCase,
      LoadRecipientUseCase loadRecipientUseCase, UserRepository userRepositoryRx,
      GetNetworkUseCase getNetworkUseCase, GetUserUseCase getUserUseCase, Scheduler ioScheduler) {
    return new GetComposeOptionsUseCase(initRecipientGroupsUseCase, loadRecipientUseCase, userRepositoryRx, getNetworkUseCase, getUserUseCase, ioScheduler);
  }
}
