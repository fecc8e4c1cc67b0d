package com.vallelix.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.storage.IDBHandler
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * Composer of an update or comment (and, through its subclasses, of news and polls). For now it shows only
 * what it is opened for: the recipient of a new message, or the text of the message or comment being edited.
 */
open class ComposeMessageActivity : AppCompatActivity() {

    companion object {
        const val NETWORK_EID = "NETWORK_EID"
        const val RECIPIENT_EID = "RECIPIENT_EID"
        const val MESSAGE_EID = "MESSAGE_EID"
        const val COMPOSE_TITLE = "COMPOSE_TITLE"
        const val CAN_CHANGE_RECIPIENT = "CAN_CHANGE_RECIPIENT"

        @JvmStatic
        fun newUpdateIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(CAN_CHANGE_RECIPIENT, canChangeRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.COMPOSE_TITLE))

        @JvmStatic
        fun editUpdateIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.TARGET_EDIT_UPDATE_TITLE))

        @JvmStatic
        fun editCommentIntent(context: Context, networkEid: String, commentEid: String, composeTitle: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, commentEid)
                .putExtra(COMPOSE_TITLE, composeTitle)
    }

    @Inject lateinit var dbHandler: IDBHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = intent.getStringExtra(COMPOSE_TITLE)
        val shown = intent.getStringExtra(MESSAGE_EID)?.let { eid -> dbHandler.getMessage(eid)?.let { it.title ?: it.body } }
            ?: intent.getStringExtra(RECIPIENT_EID)?.let { eid ->
                getString(R.string.TARGET_RECIPIENT_LABEL, dbHandler.getGroup(eid)?.name ?: dbHandler.getUser(eid)?.fullName
                    ?: dbHandler.getNetwork(eid)?.name ?: eid)
            }
        findViewById<View>(R.id.targetHeaderLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.targetTitleTextView).text = shown
    }
}
