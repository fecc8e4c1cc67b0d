/*
 * Loads one event's details as a MessageResponse through MessageRepository, using the EVENT embed
 * flag, and forwards the result or the error to a Listener.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.storage.repository.CacheOptions;
import com.vallelix.storage.repository.message.MessageRepository;

public class GetEventDetailUseCase {

    private MessageRepository repository;

    public GetEventDetailUseCase(MessageRepository repository) {
        this.repository = repository;
    }

    public interface Listener {
        void onSuccess(MessageResponse event);
        void onFailure(Throwable throwable);
    }

    public void getEventDetail(String networkId, String eventEid, int numberOfAvatars, CacheOptions cacheOptions, final Listener listener) {
        // The repository also reports a resultOrigin, but it is dropped here, so callers cannot
        // tell where the event came from.
        repository.getMessageDetails(networkId, eventEid, numberOfAvatars, MessageRepository.MessageEmbedFlag.EVENT, cacheOptions, (event, resultOrigin) -> listener.onSuccess(event), throwable -> listener.onFailure(throwable));
    }
}
