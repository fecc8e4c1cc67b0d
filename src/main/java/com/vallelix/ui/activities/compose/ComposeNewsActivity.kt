package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import com.vallelix.ui.view.ComposeMessageActivity
import nl.vallelix.facilicom.R

/** Composer of a news item; for now it shows only the recipient it is opened for (see [ComposeMessageActivity]). */
class ComposeNewsActivity : ComposeMessageActivity() {

    companion object {
        private const val IS_SINGLE_RECIPIENT = "IS_SINGLE_RECIPIENT"

        @JvmStatic
        fun newNewsIntent(context: Context, networkEid: String, recipientEid: String?, isSingleRecipient: Boolean): Intent =
            Intent(context, ComposeNewsActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(IS_SINGLE_RECIPIENT, isSingleRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.NEWS_COMPOSE_TITLE))
    }
}
