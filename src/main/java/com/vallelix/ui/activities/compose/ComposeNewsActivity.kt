package com.vallelix.ui.activities.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** Composer of a news item; for now it shows only the recipient it is opened for. */
class ComposeNewsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun newNewsIntent(context: Context, networkEid: String, recipientEid: String?, isSingleRecipient: Boolean): Intent =
            Intent(context, ComposeNewsActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("RECIPIENT_EID", recipientEid)
                .putExtra("IS_SINGLE_RECIPIENT", isSingleRecipient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.NEWS_COMPOSE_TITLE)
    }
}
