/*
 * Sets a message's locked flag through MessageRepository and turns the repository's success and
 * error callbacks into calls on the caller's Listener.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.message.MessageRepository;

public class LockMessageUseCase {

    private MessageRepository repository;

    public LockMessageUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    /**
     * The outcome reaches the caller only through listener, when the repository invokes one of the
     * two lambdas; the method itself returns nothing.
     */
    public void lockMessage(String networkEid, String messageEid, final boolean isLocked, final Listener listener) {
        repository.updateMessageLocked(networkEid, messageEid, isLocked,
                () -> listener.onSuccess(),
                throwable -> listener.onFailure(throwable));
    }

    public interface Listener {
        void onSuccess();

        void onFailure(Throwable throwable);
    }
}
