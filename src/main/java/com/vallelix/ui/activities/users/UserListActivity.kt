package com.vallelix.ui.activities.users

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** The users who like a message. */
class UserListActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getLikersIntent(context: Context, messageEid: String): Intent =
            Intent(context, UserListActivity::class.java)
                .putExtra("MESSAGE_EID", messageEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.TARGET_LIKERS_TITLE)
    }
}
