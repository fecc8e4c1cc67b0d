/*
 * Sends the locally composed edits of an existing poll to the server, then refetches that poll by
 * the same pollEid and stores the fresh copy in the local database under its container ids.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import io.reactivex.rxjava3.core.Completable

class EditPollUseCase(
    private val pollService: PollService,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    pollRepository: ComposePollRepository,
    pollAnswersRepository: AnswersRepository
) : PostPollUseCase(pollRepository, pollAnswersRepository) {
    fun execute(networkEid: String, pollEid: String): Completable {
        // The edit response is discarded; the database gets the poll as returned by getPoll.
        return pollRequestSingle(pollEid)
            .flatMap { pollService.editPoll(networkEid, pollEid, it) }
            .flatMap { pollService.getPoll(networkEid, pollEid) }
            .doOnSuccess { response ->
                dbHandler.addMessage(response, *getMessageContainerIds.execute(response, networkEid))
            }
            .ignoreElement()
    }
}
