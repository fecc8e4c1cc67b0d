/*
 * Creates a poll on the server from the locally composed poll request built by the PostPollUseCase
 * base. It then fetches the created poll and stores it in the local database under the container
 * ids computed for it. Any failure along the chain ends the Completable with that error.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import io.reactivex.rxjava3.core.Completable

class CreatePollUseCase(
    private val pollService: PollService,
    pollRepository: ComposePollRepository,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    pollAnswersRepository: AnswersRepository
) : PostPollUseCase(pollRepository, pollAnswersRepository) {
    fun execute(networkEid: String, pollEid: String): Completable {
        // The fetch uses the eid from the create response, not the local pollEid passed in.
        return pollRequestSingle(pollEid)
            .flatMap { pollService.createPoll(networkEid, it) }
            .flatMap { pollService.getPoll(networkEid, it.eid) }
            .doOnSuccess { response ->
                dbHandler.addMessage(response, *getMessageContainerIds.execute(response, networkEid))
            }
            .ignoreElement()
    }
}
