package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Single

/** Votes for the answer [answerEid] and returns the poll as it stands afterwards, stored. */
class VotePollUseCaseRx(
    private val dbHandler: IDBHandler,
    private val pollService: PollService
) {
    fun execute(networkEid: String, messageEid: String, answerEid: String): Single<PollModel> =
        pollService.vote(networkEid, messageEid, answerEid)
            .andThen(pollService.getPoll(networkEid, messageEid))
            .doOnSuccess { dbHandler.addMessage(it) }
            .map { PollModel.fromLegacyMessage(it) }
}
