package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** The one-to-one chat with a user. */
class InboxActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getStartChatIntent(context: Context, userEid: String): Intent =
            Intent(context, InboxActivity::class.java)
                .putExtra("USER_EID", userEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.PROFILE_START_CHAT)
    }
}
