/*
 * Builds ListenForTimelineUpdatesUseCase instances for Dagger from five providers: the database
 * handler, a TimelineWatcher, MessageRepository, DeleteMessageUseCaseRx and a Scheduler. get()
 * resolves each provider at call time and forwards the values to newInstance, which calls the
 * constructor. create() is the static way to assemble the factory from providers.
 */
package com.vallelix.usecase;

import com.vallelix.service.TimelineWatcher;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.message.MessageRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class ListenForTimelineUpdatesUseCase_Factory implements Factory<ListenForTimelineUpdatesUseCase> {
  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<TimelineWatcher> timelineWatcherProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  /**
   * The delete use case is injected as a finished object, so its own dependencies are resolved by
   * its provider, not by this factory.
   */
  private final Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider;

  private final Provider<Scheduler> schedulerProvider;

  public ListenForTimelineUpdatesUseCase_Factory(Provider<IDBHandler> dbHandlerProvider,
      Provider<TimelineWatcher> timelineWatcherProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<Scheduler> schedulerProvider) {
    this.dbHandlerProvider = dbHandlerProvider;
    this.timelineWatcherProvider = timelineWatcherProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.deleteMessageUseCaseRxProvider = deleteMessageUseCaseRxProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ListenForTimelineUpdatesUseCase get() {
    // Providers are called in constructor order, and a new use case is returned each time. The
    // argument order here and in newInstance must stay aligned with the constructor.
    return newInstance(dbHandlerProvider.get(), timelineWatcherProvider.get(), messageRepositoryProvider.get(), deleteMessageUseCaseRxProvider.get(), schedulerProvider.get());
  }

  public static ListenForTimelineUpdatesUseCase_Factory create(
      Provider<IDBHandler> dbHandlerProvider, Provider<TimelineWatcher> timelineWatcherProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<Scheduler> schedulerProvider) {
    return new ListenForTimelineUpdatesUseCase_Factory(dbHandlerProvider, timelineWatcherProvider, messageRepositoryProvider, deleteMessageUseCaseRxProvider, schedulerProvider);
  }

  /**
   * Lets callers build the use case from existing objects, without providers.
   */
  public static ListenForTimelineUpdatesUseCase newInstance(IDBHandler dbHandler,
      TimelineWatcher timelineWatcher, MessageRepository messageRepository,
      DeleteMessageUseCaseRx deleteMessageUseCaseRx, Scheduler scheduler) {
    return new ListenForTimelineUpdatesUseCase(dbHandler, timelineWatcher, messageRepository, deleteMessageUseCaseRx, scheduler);
  }
}
