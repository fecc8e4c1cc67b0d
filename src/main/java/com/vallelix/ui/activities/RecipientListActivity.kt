package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** The recipients of a message. */
class RecipientListActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, RecipientListActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.TARGET_RECIPIENTS_TITLE)
    }
}
