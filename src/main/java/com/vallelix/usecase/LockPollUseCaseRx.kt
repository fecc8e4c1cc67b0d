/*
 * Locks or unlocks a poll on the server, then refetches the poll and stores it through addMessage,
 * so the cached copy reflects the new state.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable

class LockPollUseCaseRx(
    private val dbHandler: IDBHandler,
    private val pollService: PollService
) {

    /**
     * If the lock or unlock call fails, the refetch and the save never run.
     */
    fun execute(networkEid: String, messageEid: String, lock: Boolean): Completable =
        (if (lock) {
            pollService.lock(networkEid, messageEid)
        } else {
            pollService.unlock(networkEid, messageEid)
        })
            .andThen(pollService.getPoll(networkEid, messageEid))
            .doOnSuccess { dbHandler.addMessage(it) }
            .ignoreElement()
}
