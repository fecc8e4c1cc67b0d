/*
 * Fetches a network's pinned messages from the timeline service and saves them under the NETWORK
 * timeline type, then completes without emitting the response.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TimelineService
import com.vallelix.storage.repository.PinnedMessagesRepository
import io.reactivex.rxjava3.core.Completable

class LoadPinnedMessagesUseCase(private val timelineService: TimelineService, private val pinnedMessagesRepository: PinnedMessagesRepository) {

    fun execute(networkEid: String): Completable =
        timelineService.getPinnedMessages(networkEid)
            .doOnSuccess { response -> pinnedMessagesRepository.savePinnedMessages(TimelineType.NETWORK, response.embedded.messages) }
            .ignoreElement()
}
