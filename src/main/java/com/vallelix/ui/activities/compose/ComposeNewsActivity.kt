/*
 * Opens the shared message composer in news mode. Items it creates have type NEWS, and the
 * recipient cannot be changed when the caller asks for a single recipient.
 */
package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.view.ComposeMessageActivity
import nl.vallelix.facilicom.R

/** Composer of a news item: an update with a title (see [ComposeMessageActivity]). */
class ComposeNewsActivity : ComposeMessageActivity() {

    companion object {
        private const val IS_SINGLE_RECIPIENT = "IS_SINGLE_RECIPIENT"

        /**
         * NETWORK_EID, RECIPIENT_EID and COMPOSE_TITLE are keys from the base composer; the title
         * string is resolved from resources when the intent is built.
         */
        @JvmStatic
        fun newNewsIntent(context: Context, networkEid: String, recipientEid: String?, isSingleRecipient: Boolean): Intent =
            Intent(context, ComposeNewsActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(IS_SINGLE_RECIPIENT, isSingleRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.NEWS_COMPOSE_TITLE))
    }

    override val newMessageType = MessageModel.Type.NEWS

    /**
     * With no such extra the flag reads false, so the recipient stays changeable.
     */
    override fun canChangeRecipient() = !intent.getBooleanExtra(IS_SINGLE_RECIPIENT, false)
}
