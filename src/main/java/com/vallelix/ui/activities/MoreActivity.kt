/*
 * Shows MoreFragment in the shared target layout under the More title; other screens start it
 * through getStartIntent.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.ui.fragments.more.MoreFragment
import nl.vallelix.facilicom.R

/** Hosts the [MoreFragment] (user, settings, custom menu), opened from the main screen. */
class MoreActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, MoreActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.MORE_TITLE)
        // Added on first creation only; after recreation the restored fragment is reused instead
        // of being doubled.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.targetContainer, MoreFragment()).commit()
        }
    }
}
