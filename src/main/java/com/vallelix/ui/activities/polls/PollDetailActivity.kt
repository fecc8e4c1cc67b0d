/*
 * Adapts the shared message detail screen to polls. It supplies the poll title, asks for the full
 * message embed and renders the message with PollTileDelegate. The tile's answer, options and like
 * callbacks are sent to the shared view model and the base screen's options menu.
 */
package com.vallelix.ui.activities.polls

import android.content.Context
import android.content.Intent
import com.vallelix.controller.adapter.delegates.PollTileDelegate
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.ui.activities.MessageDetailActivity
import com.vallelix.ui.fragments.answerPoll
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

    /**
     * An answer tap passes the poll eid, answer eid and retract flag unchanged to answerPoll
     * together with this screen and its network; a like tap passes the tapped eid to changeLike.
     */
    override fun tileDelegate() = PollTileDelegate(
        this, stringProvider, dateUtil,
        { pollEid, answerEid, retracts -> viewModel.answerPoll(this, networkEid, pollEid, answerEid, retracts) },
        messageOptionsClickListener = ::showOptions,
        likeClickListener = { viewModel.changeLike(networkEid, it) }
    )
}
