package com.vallelix.viewmodel.delegates.poll

import com.vallelix.viewmodel.rx.Action

sealed class PollAction : Action {
    /** [optionIndex] is the eid of the chosen answer. */
    data class VotePoll(val networkId: String, val messageId: String, val optionIndex: String) : PollAction()

    data class UnVotePoll(val networkId: String, val messageId: String) : PollAction()

    data class EndPoll(val networkId: String, val messageId: String) : PollAction()
}
