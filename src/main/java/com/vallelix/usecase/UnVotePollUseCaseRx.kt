package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable

/** Withdraws the user's vote and stores the poll as it stands afterwards. */
class UnVotePollUseCaseRx(
    private val dbHandler: IDBHandler,
    private val pollService: PollService
) {
    fun execute(networkEid: String, messageEid: String): Completable =
        pollService.unVote(networkEid, messageEid)
            .andThen(pollService.getPoll(networkEid, messageEid))
            .doOnSuccess { dbHandler.addMessage(it) }
            .ignoreElement()
}
