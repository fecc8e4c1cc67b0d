/*
 * Sends a like or an unlike for a message and tells the listener only when the update fails.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.message.MessageRepository;

public class LikeMessageUseCase {

    private MessageRepository repository;

    public LikeMessageUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    public interface Listener {
        void onFailure(Throwable throwable, boolean hasLiked);
    }

    public void likeMessage(String networkEid, String messageEid, final boolean hasLiked, final Listener listener) {
        // On failure the listener gets the inverse of the requested value; for example, hasLiked
        // true yields false.
        repository.updateMessageLikeStatus(networkEid, messageEid, hasLiked, throwable -> listener.onFailure(throwable, !hasLiked));
    }
}
