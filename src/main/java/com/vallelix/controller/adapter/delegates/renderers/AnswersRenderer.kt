/*
 * Draws a poll's answers either as a list in a RecyclerView or, for long polls shown in compact
 * form, as one button that hands the poll to messageClickListener. When voting is open, a clicked
 * answer first disables the others locally and the vote is reported to answerClickListener after a
 * delay. When voting is closed, a results delegate is used; picking a different answer re-renders
 * the list with a ChangingVote animation before the delayed report.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.PollAnswerDelegate
import com.vallelix.controller.adapter.delegates.PollAnswerVotesDelegate
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.setTintCompat
import com.vallelix.ui.models.HasPoll
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.NetworkColors
import nl.vallelix.vallelix.R

class AnswersRenderer(private val layout: View,
                      private val stringProvider: StringProvider,
                      val answerClickListener: (String, String, Boolean) -> Unit,
                      private val messageClickListener: (Message) -> Unit = { /*NO-OP*/ },
                      private val displayFullAnswers: Boolean = false) : Rendererer<PollTileUiModel> {
    companion object {
        /**
         * With displayFullAnswers false, a poll with 8 answers shows the details button, while 7
         * answers are listed.
         */
        const val MAX_ANSWERS_RENDER = 7
        /**
         * Milliseconds the answerClickListener call is postponed after the list is changed
         * locally.
         */
        const val ANIMATION_DELAY = 500L
    }

    private val networkColor = NetworkColors.getInstance().networkButtonColor
    // Assigned only in renderAnswers, so reading it before any list render throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: DelegatableAdapter

    override fun render(item: PollTileUiModel) = with(item) {
        // Voting is open only when allowed, not yet voted and not ended; for example, a user who
        // has voted gets the results delegate.
        val isVoteEnabled = isVoteAllowed && !hasUserVoted && !isEnded

        if (!displayFullAnswers && item.answers.size > MAX_ANSWERS_RENDER) {
            renderDetailButton(item, isVoteEnabled)
        } else {
            renderAnswers(item, isVoteEnabled)
        }
    }

    private fun renderDetailButton(poll: HasPoll, isVoteEnabled: Boolean) {
        layout.findViewById<Button>(R.id.openPollDetailsButton).background.setTintCompat(networkColor)
        layout.findViewById<Button>(R.id.openPollDetailsButton).text = stringProvider.getPollButtonText(isVoteEnabled, poll.isEnded, poll.hasUserVoted)
        ViewUtils.setVisible(layout.findViewById<Button>(R.id.openPollDetailsButton), true)
        ViewUtils.setVisible(layout.findViewById<RecyclerView>(R.id.answersRecyclerView), false)
        layout.findViewById<Button>(R.id.openPollDetailsButton).setOnClickListener { messageClickListener(poll) }
    }

    private fun renderAnswers(model: PollTileUiModel, isVoteEnabled: Boolean) {
        val recyclerView = layout.findViewById<RecyclerView>(R.id.answersRecyclerView)
        // A fresh adapter on every list render keeps delegates and items from earlier renders from
        // piling up.
        adapter = DelegatableAdapter()

        with(recyclerView) {
            layoutManager = LinearLayoutManager(recyclerView.context)
            itemAnimator = DefaultItemAnimator()
            // The qualified this is needed because inside with(recyclerView) a bare adapter means
            // the RecyclerView's own property.
            adapter = this@AnswersRenderer.adapter

            ViewUtils.setVisible(this, true)
        }
        ViewUtils.setVisible(layout.findViewById<Button>(R.id.openPollDetailsButton), false)

        if (isVoteEnabled) {
            adapter.addDelegate(
                    PollAnswerDelegate(layout.context) { pollEid, answerEid, hasUserVoted ->
                        model.answers.forEachIndexed { index, answerModel ->
                            if (answerModel.eid != answerEid) {
                                // Every answer except the clicked one loses isVoteAllowed, so no
                                // second answer can be picked during the delay.
                                adapter.updateItem(answerModel.copy(isVoteAllowed = false), index)
                            }
                        }
                        recyclerView.postDelayed({ answerClickListener(pollEid, answerEid, hasUserVoted) }, ANIMATION_DELAY)
                    })
        } else {
            adapter.addDelegate(
                    PollAnswerVotesDelegate(layout.context, stringProvider, model.animateChanges) { pollEid, answerEid, hasUserVoted ->
                        if (!hasUserVoted) {
                            // When the user has not voted for this answer, it is marked locally and
                            // the list is redrawn with the ChangingVote animation before the
                            // listener is called.
                            val adaptedList = model.answers.map {
                                // Exactly one answer, the clicked one, ends up marked as voted by
                                // the user.
                                it.copy(isVotedByUser = it.eid == answerEid)
                            }
                            // The copy keeps the same answer count, so this goes through render to
                            // renderAnswers again and builds a new adapter.
                            render(model.copy(
                                    answers = adaptedList,
                                    animateChanges = PollTileUiModel.PollAnimation.ChangingVote))

                            recyclerView.postDelayed({ answerClickListener(pollEid, answerEid, hasUserVoted) }, ANIMATION_DELAY)
                        } else {
                            // The answer is already the user's vote, so the listener is called at
                            // once without any local change.
                            answerClickListener(pollEid, answerEid, hasUserVoted)
                        }
                    })
        }
        // Items are set after the delegate is added, and each answer's isVoteAllowed is
        // overwritten with the computed isVoteEnabled.
        adapter.setItems(model.answers.map { it.copy(isVoteAllowed = isVoteEnabled) })
    }
}
