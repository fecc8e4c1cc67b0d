/*
 * Deletes a message through MessageRepository and relays the repository's success or error
 * callback to the caller's Listener.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.message.MessageRepository;

public class DeleteMessageUseCase {

    private MessageRepository repository;

    public DeleteMessageUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    public interface Listener {
        void onSuccess();
        void onFailure(Throwable throwable);
    }

    public void deleteMessage(String networkEid, String messageEid, final Listener listener) {
        // The listener is only captured here and is invoked later, when the repository reports the
        // outcome.
        repository.deleteMessage(networkEid, messageEid, () -> listener.onSuccess(), throwable -> listener.onFailure(throwable));
    }
}
