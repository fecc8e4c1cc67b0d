/*
 * Maps a tile's options-sheet choice, or a tap on a poll answer, to one call on TimelineViewModel
 * with the network and message eids. Most options go straight to the view model. Translating and
 * the edit history go back to the screen through its callbacks. A vote is sent at once, while a
 * retraction first waits for a confirmation dialog.
 */
package com.vallelix.ui.fragments

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.usecase.OptionType
import com.vallelix.viewmodel.timeline.TimelineViewModel
import nl.vallelix.facilicom.R

/**
 * The tile actions that the timeline and the message detail screens share, through the timeline's view model.
 */

/**
 * Applies the choice made in the options sheet. Translating and the edit history are left to the screen:
 * [translate] and [openEditHistory].
 */
fun TimelineViewModel.applyMessageAction(
    networkEid: String,
    actionData: MessageOptionsFragment.ActionsListener.ActionData,
    translate: () -> Unit,
    openEditHistory: () -> Unit,
) {
    val messageEid = actionData.messageEid
    // Converted once up front, though only delete, edit, lock, unlock and pin pass the type on.
    val messageType = MessageModel.Type.fromLegacy(actionData.messageType)
    when (actionData.optionType) {
        OptionType.DELETE -> delete(networkEid, messageEid, messageType)
        OptionType.EDIT -> openEditMessage(messageEid, messageType)
        OptionType.TRANSLATE -> translate()
        OptionType.NOTIFICATIONS_OFF -> changeSubscribed(networkEid, messageEid, false)
        OptionType.NOTIFICATIONS_ON -> changeSubscribed(networkEid, messageEid, true)
        OptionType.NOT_COMMENTABLE -> changeCommentable(networkEid, messageEid, false)
        OptionType.COMMENTABLE -> changeCommentable(networkEid, messageEid, true)
        OptionType.UNLOCK -> changeLocked(networkEid, messageEid, messageType, false)
        OptionType.LOCK -> changeLocked(networkEid, messageEid, messageType, true)
        // chosenDate is read only for PIN; other options ignore it.
        OptionType.PIN -> pin(networkEid, messageEid, actionData.chosenDate, messageType)
        OptionType.UNPIN -> unpin(networkEid, messageEid)
        // Unlike answerPoll, a retraction chosen in the options sheet asks for no confirmation.
        OptionType.UN_VOTE -> retractVote(networkEid, messageEid)
        OptionType.END_POLL -> endPoll(networkEid, messageEid)
        OptionType.EDIT_HISTORY -> openEditHistory()
        OptionType.CANCEL_EVENT -> cancelEvent(networkEid, messageEid)
        OptionType.REINSTATE_EVENT -> reinstateEvent(networkEid, messageEid)
        OptionType.REMOVE_TRANSLATION -> removeTranslation(messageEid)
        OptionType.REPORT -> report(networkEid, messageEid)
    }
}

/** A tap on a poll's answer: retracting a vote needs confirmation, voting is sent at once. */
fun TimelineViewModel.answerPoll(context: Context, networkEid: String, pollEid: String, answerEid: String, retractsVote: Boolean) {
    // In this branch answerEid is unused; retracting needs only the poll.
    if (retractsVote) {
        val dialog = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
        dialog.setTitle(context.getString(R.string.CONFIRM_RETRACT_VOTE))
        dialog.setMessage(context.getString(R.string.CONFIRM_RETRACT_VOTE_DESCRIPTION))
        // The vote is retracted only from this button; dismissing the dialog leaves it in place.
        dialog.setPositiveButton(context.getString(R.string.RETRACT)) { _, _ ->
            retractVote(networkEid, pollEid)
        }

        // A null listener means Cancel just closes the dialog.
        dialog.setNegativeButton(context.getString(R.string.ACTION_CANCEL), null).create().show()
    } else {
        // Sent without a dialog.
        vote(networkEid, pollEid, answerEid)
    }
}
