/*
 * Builds UpdateInteractor objects for Dagger from six injected providers: a translated-message
 * loader, a plain message loader, a message repository, a mark-as-read use case, an RxJava
 * Scheduler and a message-actions delegate. The constructor only stores the providers, and nothing
 * is resolved until get() is called. get() asks each provider for a value, in field order, and
 * hands the six values to newInstance, which calls the UpdateInteractor constructor. create() and
 * newInstance() are static entry points, so callers can either wrap providers in a factory or
 * build an interactor directly from ready values.
 */
package com.vallelix.viewmodel.update;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.usecase.LoadMessageUseCase;
import com.vallelix.usecase.LoadMessageWithTranslationUseCase;
import com.vallelix.usecase.MarkMessageReadUseCaseRx;
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class UpdateInteractor_Factory implements Factory<UpdateInteractor> {
  private final Provider<LoadMessageWithTranslationUseCase> loadMessageTranslationUseCaseProvider;

  private final Provider<LoadMessageUseCase> loadMessageUseCaseProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<MarkMessageReadUseCaseRx> markMessageReadUseCaseProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<MessageActionsInteractorDelegate> messageActionsInteractorDelegateProvider;

  public UpdateInteractor_Factory(
      Provider<LoadMessageWithTranslationUseCase> loadMessageTranslationUseCaseProvider,
      Provider<LoadMessageUseCase> loadMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<MarkMessageReadUseCaseRx> markMessageReadUseCaseProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<MessageActionsInteractorDelegate> messageActionsInteractorDelegateProvider) {
    this.loadMessageTranslationUseCaseProvider = loadMessageTranslationUseCaseProvider;
    this.loadMessageUseCaseProvider = loadMessageUseCaseProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.markMessageReadUseCaseProvider = markMessageReadUseCaseProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.messageActionsInteractorDelegateProvider = messageActionsInteractorDelegateProvider;
  }

  @Override
  public UpdateInteractor get() {
    // Every call resolves all six providers again and builds a new UpdateInteractor; whether the
    // dependencies themselves are shared depends on how each provider is bound. Providers are
    // asked in argument order, so a provider that throws stops the later ones from being asked.
    return newInstance(loadMessageTranslationUseCaseProvider.get(), loadMessageUseCaseProvider.get(), messageRepositoryProvider.get(), markMessageReadUseCaseProvider.get(), ioSchedulerProvider.get(), messageActionsInteractorDelegateProvider.get());
  }

  public static UpdateInteractor_Factory create(
      Provider<LoadMessageWithTranslationUseCase> loadMessageTranslationUseCaseProvider,
      Provider<LoadMessageUseCase> loadMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<MarkMessageReadUseCaseRx> markMessageReadUseCaseProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<MessageActionsInteractorDelegate> messageActionsInteractorDelegateProvider) {
    // Same as calling the constructor: the providers are stored unchanged and nothing is resolved
    // yet.
    return new UpdateInteractor_Factory(loadMessageTranslationUseCaseProvider, loadMessageUseCaseProvider, messageRepositoryProvider, markMessageReadUseCaseProvider, ioSchedulerProvider, messageActionsInteractorDelegateProvider);
  }

  public static UpdateInteractor newInstance(
      LoadMessageWithTranslationUseCase loadMessageTranslationUseCase,
      LoadMessageUseCase loadMessageUseCase, MessageRepository messageRepository,
      MarkMessageReadUseCaseRx markMessageReadUseCase, Scheduler ioScheduler,
      MessageActionsInteractorDelegate messageActionsInteractorDelegate) {
    // Arguments are positional and must stay in the order of the UpdateInteractor constructor,
    // because both get() and outside callers create interactors through this one path.
    return new UpdateInteractor(loadMessageTranslationUseCase, loadMessageUseCase, messageRepository, markMessageReadUseCase, ioScheduler, messageActionsInteractorDelegate);
  }
}
