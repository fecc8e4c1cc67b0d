/*
 * Builds the request body for posting a composed poll from locally stored poll and answer data.
 * Subclasses call pollRequestSingle to get a Single that reads both repositories when it is
 * subscribed.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollAnswerRequest
import com.vallelix.api.webservice.PollRecipientRequest
import com.vallelix.api.webservice.PollRequest
import com.vallelix.module.data.model.domain.AnswerModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import io.reactivex.rxjava3.core.Single

abstract class PostPollUseCase(
    private val pollRepository: ComposePollRepository,
    private val pollAnswersRepository: AnswersRepository
) {

    /**
     * The repository reads run only on subscription. A missing recipient makes the !! throw, and
     * the Single emits that as an error.
     */
    protected fun pollRequestSingle(pollEid: String): Single<PollRequest> = Single.fromCallable {
        val poll = pollRepository.get(pollEid)
        val answer = pollAnswersRepository.get(pollEid)
        PollRequest(
            body = poll.body,
            recipient = toRecipientRequest(poll.recipient!!),
            title = poll.title,
            answers = toListAnswersRequest(answer)
        )
    }

    private fun toRecipientRequest(model: RecipientGroupModel): PollRecipientRequest {
        return PollRecipientRequest(model.eid, model.type)
    }

    // Answers not yet stored on the backend have an eid starting with "NEW" and are sent without one
    private fun toListAnswersRequest(list: List<AnswerModel>): List<PollAnswerRequest> {
        // Answers with an empty title are dropped before mapping. For example, ("NEW1", "Yes"),
        // ("a7", "No") and ("a8", "") become (null, "Yes") and ("a7", "No").
        return list
            .filter { answerRequest -> answerRequest.title.isNotEmpty() }
            .map { answerRequest ->
                PollAnswerRequest(
                    eid = if (answerRequest.eid.startsWith("NEW")) {
                        null
                    } else {
                        answerRequest.eid
                    },
                    title = answerRequest.title
                )
            }
    }

}
