/*
 * Lists the poll actions. Each names the poll by its network and message ids, and only a vote
 * names an answer.
 */
package com.vallelix.viewmodel.delegates.poll

import com.vallelix.viewmodel.rx.Action

sealed class PollAction : Action {
    /** Votes for the answer [answerEid]. */
    data class VotePoll(val networkId: String, val messageId: String, val answerEid: String) : PollAction()

    data class UnVotePoll(val networkId: String, val messageId: String) : PollAction()

    data class EndPoll(val networkId: String, val messageId: String) : PollAction()
}
