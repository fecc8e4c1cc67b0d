package com.vallelix.ui.activities.polls

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.vallelix.controller.adapter.delegates.PollTileDelegate
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.ui.activities.MessageDetailActivity
import nl.vallelix.facilicom.R

/** Detail of a poll: its tile, comments and comment composer. */
class PollDetailActivity : MessageDetailActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, messageEid: String, scrollToComments: Boolean): Intent =
            Intent(context, PollDetailActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
                .putExtra("SCROLL_TO_COMMENTS", scrollToComments)
    }

    override val titleRes = R.string.TARGET_POLL_TITLE
    override val embedFlag = MessageRepository.MessageEmbedFlag.FULL_MESSAGE

    override fun tileDelegate() = PollTileDelegate(
        this, stringProvider, dateUtil, ::answerClicked,
        messageOptionsClickListener = ::showOptions,
        likeClickListener = { viewModel.changeLike(networkEid, it) }
    )

    /** As on the timeline: a tap on the voted answer retracts the vote once confirmed, any other votes. */
    private fun answerClicked(pollEid: String, answerEid: String, retractsVote: Boolean) {
        if (!retractsVote) return viewModel.vote(networkEid, pollEid, answerEid)
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.CONFIRM_RETRACT_VOTE)
            .setMessage(R.string.CONFIRM_RETRACT_VOTE_DESCRIPTION)
            .setPositiveButton(R.string.RETRACT) { _, _ -> viewModel.retractVote(networkEid, pollEid) }
            .setNegativeButton(R.string.ACTION_CANCEL, null)
            .show()
    }
}
