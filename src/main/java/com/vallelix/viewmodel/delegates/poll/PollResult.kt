package com.vallelix.viewmodel.delegates.poll

import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.viewmodel.rx.Result

sealed class PollResult : Result {
    /** [poll] as it stands after the vote. */
    data class VoteSucceeded(val poll: PollModel) : PollResult()
}
