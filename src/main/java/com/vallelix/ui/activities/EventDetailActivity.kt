package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** Detail of an event: its tile, comments and comment composer. */
class EventDetailActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, messageEid: String, scrollToComments: Boolean): Intent =
            Intent(context, EventDetailActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
                .putExtra("SCROLL_TO_COMMENTS", scrollToComments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.TARGET_EVENT_TITLE)
    }
}
