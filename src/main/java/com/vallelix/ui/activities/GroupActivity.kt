package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** A group: its name above the group's timeline. */
class GroupActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, groupEid: String): Intent =
            Intent(context, GroupActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("GROUP_EID", groupEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = null
    }
}
