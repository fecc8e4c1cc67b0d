package com.vallelix.ui.models

/**
 * One answer of a poll. [isVoteAllowed]: it can be voted for now (enabled vote button);
 * [isVotable]: in the results, tapping it changes or retracts the user's vote.
 */
data class PollAnswerUiModel(
    val eid: String,
    val pollEid: String,
    val title: CharSequence,
    val percent: Int,
    val isVoteAllowed: Boolean,
    val isVotedByUser: Boolean,
    val isVotable: Boolean,
    val hasPollEnded: Boolean,
    val winner: Boolean,
) {
    val isEnabled: Boolean
        get() = isVoteAllowed

    val hasUserVoted: Boolean
        get() = isVotedByUser
}
