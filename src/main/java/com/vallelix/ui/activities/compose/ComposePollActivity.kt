package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import com.vallelix.ui.view.ComposeMessageActivity
import nl.vallelix.facilicom.R

/** Composer of a poll; for now it shows only the recipient or the poll being edited (see [ComposeMessageActivity]). */
class ComposePollActivity : ComposeMessageActivity() {

    companion object {
        @JvmStatic
        fun newPollIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(CAN_CHANGE_RECIPIENT, canChangeRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.POLL_COMPOSE_TITLE))

        @JvmStatic
        fun editPollIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.TARGET_EDIT_POLL_TITLE))
    }
}
