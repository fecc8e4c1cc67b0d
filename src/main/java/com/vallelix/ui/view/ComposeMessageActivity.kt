package com.vallelix.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/**
 * Composer of an update or comment. For now it shows only what it is opened for: the recipient of a new update,
 * or the update or comment being edited.
 */
class ComposeMessageActivity : AppCompatActivity() {

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val RECIPIENT_EID = "RECIPIENT_EID"
        private const val MESSAGE_EID = "MESSAGE_EID"
        private const val COMMENT_EID = "COMMENT_EID"
        private const val COMPOSE_TITLE = "COMPOSE_TITLE"
        private const val CAN_CHANGE_RECIPIENT = "CAN_CHANGE_RECIPIENT"

        @JvmStatic
        fun newUpdateIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(CAN_CHANGE_RECIPIENT, canChangeRecipient)

        @JvmStatic
        fun editUpdateIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)

        @JvmStatic
        fun editCommentIntent(context: Context, networkEid: String, commentEid: String, composeTitle: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(COMMENT_EID, commentEid)
                .putExtra(COMPOSE_TITLE, composeTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = intent.getStringExtra(COMPOSE_TITLE) ?: getString(when {
            intent.hasExtra(MESSAGE_EID) -> R.string.TARGET_EDIT_UPDATE_TITLE
            intent.hasExtra(COMMENT_EID) -> R.string.TARGET_EDIT_COMMENT_TITLE
            else -> R.string.COMPOSE_TITLE
        })
        val shown = intent.getStringExtra(MESSAGE_EID) ?: intent.getStringExtra(COMMENT_EID)
            ?: intent.getStringExtra(RECIPIENT_EID)?.let { getString(R.string.TARGET_RECIPIENT_LABEL, it) }
        findViewById<View>(R.id.targetHeaderLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.targetTitleTextView).text = shown
    }
}
