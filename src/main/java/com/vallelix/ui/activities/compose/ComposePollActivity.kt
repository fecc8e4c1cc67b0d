package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** Composer of a poll; for now it shows only the recipient or the poll being edited. */
class ComposePollActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun newPollIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("RECIPIENT_EID", recipientEid)
                .putExtra("CAN_CHANGE_RECIPIENT", canChangeRecipient)

        @JvmStatic
        fun editPollIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposePollActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(if (intent.hasExtra("MESSAGE_EID")) R.string.TARGET_EDIT_POLL_TITLE else R.string.POLL_COMPOSE_TITLE)
    }
}
