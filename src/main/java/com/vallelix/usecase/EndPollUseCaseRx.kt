/*
 * Ends a poll on the server, refetches it and stores it.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable

/** Ends the poll and stores it as it stands afterwards. */
class EndPollUseCaseRx(
    private val dbHandler: IDBHandler,
    private val pollService: PollService
) {
    /**
     * getPoll runs only after end completes, and its result is written through addMessage and then
     * dropped.
     */
    fun execute(networkEid: String, messageEid: String): Completable =
        pollService.end(networkEid, messageEid)
            .andThen(pollService.getPoll(networkEid, messageEid))
            .doOnSuccess { dbHandler.addMessage(it) }
            .ignoreElement()
}
