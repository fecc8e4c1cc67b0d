/*
 * Turns the shared message composer into a poll composer. startComposing fills answers, from the
 * edited poll if there is one, plus a trailing empty field, and binds them to a RecyclerView
 * through InputAnswerDelegate. onAnswerAction keeps answers and the adapter's items in step
 * position by position. send writes the poll and its answers to the repositories under messageEid
 * before it runs the create or edit use case. That use case receives only the network and message
 * eids. isSending and the send button block a second send until the first one fails.
 */
package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.InputAnswerAction
import com.vallelix.controller.adapter.delegates.InputAnswerDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AnswerModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollModel
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.ui.models.InputAnswerUiModel
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.usecase.CreatePollUseCase
import com.vallelix.usecase.EditPollUseCase
import com.vallelix.usecase.StringProvider
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * Composer of a poll: title, text and answers (the last answer field is the empty one that adds the next);
 * sending stores the poll and its answers in their repositories and creates or edits it from there.
 */
class ComposePollActivity : ComposeMessageActivity() {

    companion object {
        @JvmStatic
        fun newPollIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(CAN_CHANGE_RECIPIENT, canChangeRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.POLL_COMPOSE_TITLE))

        /**
         * The intent carries no recipient or CAN_CHANGE_RECIPIENT extra; startComposing takes the
         * recipient from the edited message instead.
         */
        @JvmStatic
        fun editPollIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.TARGET_EDIT_POLL_TITLE))
    }

    @Inject lateinit var createPollUseCase: CreatePollUseCase
    @Inject lateinit var editPollUseCase: EditPollUseCase
    @Inject lateinit var composePollRepository: ComposePollRepository
    @Inject lateinit var answersRepository: AnswersRepository
    @Inject lateinit var stringProvider: StringProvider

    override val newMessageType = MessageModel.Type.POLL

    /** The answers as typed, the empty field that adds the next one last; new answers' eids start with "NEW". */
    private val answers = mutableListOf<AnswerModel>()
    /**
     * Its items run parallel to answers: index i of one is index i of the other, and every change
     * updates both.
     */
    private val answersAdapter = DelegatableAdapter()
    /**
     * Set when a send starts and cleared only on failure; on success the screen moves on through
     * sent().
     */
    private var isSending = false

    override fun startComposing(edited: MessageResponse?) {
        // a poll carries no files
        findViewById<View>(R.id.composeAttachButton).visibility = View.GONE
        // Existing answers keep their server eids; the other fields are filled with 0, 0 and
        // false.
        edited?.answers?.forEach { answers.add(AnswerModel(it.eid, it.title, 0, 0, false)) }
        answers.add(newAnswer())
        answersAdapter.addDelegate(InputAnswerDelegate(this, stringProvider, ::onAnswerAction))
        // Only the item at the last index is flagged as last, which marks the field that adds the
        // next answer.
        answersAdapter.items = answers.mapIndexed { index, answer -> InputAnswerUiModel(answer.title, index == answers.lastIndex) }
        findViewById<RecyclerView>(R.id.composeAnswersRecyclerView).apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(this@ComposePollActivity)
            adapter = answersAdapter
        }
        edited?.embedded?.recipient?.let {
            // Only the eid, type and name come from the message; the remaining fields are blank,
            // UNKNOWN or null.
            recipientChosen(RecipientGroupModel(it.eid, it.type, "", "", GroupType.UNKNOWN, null, it.name.orEmpty(), null))
        }
        // The button starts out in its not-sending state.
        renderSendButton(false)
    }

    /**
     * The eid joins the current count and the clock: with two answers at time t, the new one gets
     * "NEW_2_t".
     */
    private fun newAnswer() = AnswerModel("NEW_${answers.size}_${System.currentTimeMillis()}", "", 0, 0, false)

    private fun onAnswerAction(action: InputAnswerAction) {
        when (action) {
            InputAnswerAction.AddAnswer -> {
                answers.add(newAnswer())
                answersAdapter.items.add(InputAnswerUiModel("", true))
                // The new field sits at answers.lastIndex, so that is the position the adapter is
                // told about.
                answersAdapter.notifyItemInserted(answers.lastIndex)
            }
            is InputAnswerAction.AnswerTextChanged -> if (action.position in answers.indices) {
                answers[action.position] = answers[action.position].copy(title = action.text)
                answersAdapter.items[action.position] = InputAnswerUiModel(action.text, action.position == answers.lastIndex)
            }
            is InputAnswerAction.RemoveAnswer -> if (action.position in 0 until answers.lastIndex) {
                answers.removeAt(action.position)
                answersAdapter.items.removeAt(action.position)
                // Worked case: removing position 1 of 4 leaves 3 answers, so positions 1 and 2
                // (count 3 - 1 = 2) are rebound.
                answersAdapter.notifyItemRemoved(action.position)
                // the answers below are numbered again
                answersAdapter.notifyItemRangeChanged(action.position, answers.size - action.position)
            }
        }
    }

    /**
     * Sending needs a chosen recipient and no send already under way.
     */
    override fun canSend() = recipient != null && !isSending

    override fun send() {
        // Title and body are trimmed before they are stored under this message's eid.
        composePollRepository.save(
            messageEid,
            ComposePollModel(messageEid, titleEditText.text.toString().trim(), bodyEditText.text.toString().trim(), recipient)
        )
        // Each answer title is trimmed; the eids are stored unchanged.
        answersRepository.save(messageEid, answers.map { it.copy(title = it.title.trim()) })
        isSending = true
        renderSendButton(true)
        // isEditing picks the edit use case for an existing poll and the create use case
        // otherwise; both run after the saves above.
        val post = if (isEditing) editPollUseCase.execute(networkEid, messageEid) else createPollUseCase.execute(networkEid, messageEid)
        // On failure the send button becomes usable again and the error goes to ErrorHandler; the
        // stored poll stays in the repositories.
        disposables.add(post.observeOn(uiScheduler).subscribe({ sent() }, {
            isSending = false
            renderSendButton(false)
            ErrorHandler.handleError(this, it)
        }))
    }
}
