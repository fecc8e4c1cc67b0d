/*
 * Holds the display state of a poll tile: the question, its answers with their percentages and
 * flags, and the footer. isVoteAllowed, hasUserVoted and isEnded describe the whole poll, while
 * each PollAnswerUiModel carries its own vote flags. animateChanges lets the next bind animate the
 * answers; a copy with null draws them still.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel
import java.util.Date

data class PollTileUiModel(
    override val eid: String,
    override val permissions: String,
    override val sortedDate: Date?,
    override val timeStamp: Long,
    override val isEdited: Boolean,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatar: String,
    override val authorState: AuthorState,
    override val recipientTitle: RecipientTitle?,
    val title: String,
    override val body: Body,
    val isVoteAllowed: Boolean,
    override val hasUserVoted: Boolean,
    override val isEnded: Boolean,
    val answers: List<PollAnswerUiModel>,
    val bubbleText: CharSequence?,
    val interactions: TimelineInteractions,
    override val restrictionState: RestrictableModel.State,
    override val hasOptions: Boolean,
    /** How the answers animate on the next bind; null draws them still. */
    val animateChanges: PollAnimation? = null,
) : HasPoll, HasOptions, Commentable, Likeable, HasBody, Restrictable, HasTimestamp, HasAuthor, HasAvatar,
    HasRecipientTitle, HasUserAuthor, HasDate {

    /**
     * Fixed to POLL for routing by Message.type.
     */
    override val type = MessageModel.Type.POLL

    /**
     * Read from interactions, so the like button and the footer agree.
     */
    override val isLiked: Boolean
        get() = interactions.isLiked

    /**
     * FirstVote and VoteChanged name the change that has just happened; ChangingVote is the state
     * while the newly picked answer is still being sent.
     */
    sealed class PollAnimation {
        object FirstVote : PollAnimation()
        object VoteChanged : PollAnimation()

        /** The user picked another answer; the results blink until the vote is through. */
        object ChangingVote : PollAnimation()
    }
}
