/*
 * Changes whether a message accepts comments through MessageRepository, relaying the repository's
 * success or error to the caller's Listener.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.message.MessageRepository;

public class SetCommentableUseCase {

    private MessageRepository repository;

    public SetCommentableUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    /**
     * The flag and both ids go to the repository unchanged; a failure reaches the caller only as
     * the Throwable passed to onFailure.
     */
    public void setIsCommentable(String networkEid, String messageEid, final boolean isCommentable, final Listener listener) {
        repository.updateMessageCommentable(networkEid, messageEid, isCommentable,
                () -> listener.onSuccess(),
                throwable -> listener.onFailure(throwable));
    }

    public interface Listener {
        void onSuccess();
        void onFailure(Throwable throwable);
    }
}
