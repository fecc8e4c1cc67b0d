/*
 * Creates LoadDefaultRecipientUseCase objects for Dagger from providers of MembershipsService,
 * GetNetworkUseCase, GetUserUseCase and a Scheduler. get() resolves all four and forwards them to
 * newInstance in constructor order. create() assembles the factory from providers, and
 * newInstance() builds the use case from ready objects.
 */
package com.vallelix.usecase;

import com.vallelix.service.MembershipsService;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class LoadDefaultRecipientUseCase_Factory implements Factory<LoadDefaultRecipientUseCase> {
  private final Provider<MembershipsService> membershipServiceProvider;

  private final Provider<GetNetworkUseCase> getNetworkUseCaseProvider;

  /**
   * Supplies GetUserUseCase under the name userUseCase. The compose-options factory takes the same
   * type, so both use cases get theirs through a provider of that type.
   */
  private final Provider<GetUserUseCase> userUseCaseProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public LoadDefaultRecipientUseCase_Factory(
      Provider<MembershipsService> membershipServiceProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<GetUserUseCase> userUseCaseProvider, Provider<Scheduler> ioSchedulerProvider) {
    this.membershipServiceProvider = membershipServiceProvider;
    this.getNetworkUseCaseProvider = getNetworkUseCaseProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public LoadDefaultRecipientUseCase get() {
    // Every call resolves each provider again and returns a new use case.
    return newInstance(membershipServiceProvider.get(), getNetworkUseCaseProvider.get(), userUseCaseProvider.get(), ioSchedulerProvider.get());
  }

  public static LoadDefaultRecipientUseCase_Factory create(
      Provider<MembershipsService> membershipServiceProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<GetUserUseCase> userUseCaseProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new LoadDefaultRecipientUseCase_Factory(membershipServiceProvider, getNetworkUseCaseProvider, userUseCaseProvider, ioSchedulerProvider);
  }

  public static LoadDefaultRecipientUseCase newInstance(MembershipsService membershipService,
      GetNetworkUseCase getNetworkUseCase, GetUserUseCase userUseCase, Scheduler ioScheduler) {
    return new LoadDefaultRecipientUseCase(membershipService, getNetworkUseCase, userUseCase, ioScheduler);
  }
}
