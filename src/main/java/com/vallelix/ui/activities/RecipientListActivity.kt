/*
 * Shows a message's recipients in the shared target layout. The intent carries the network and
 * message eids, and both are handed to the list fragment on first creation.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.ui.fragments.MessageRecipientsListFragment
import nl.vallelix.facilicom.R

/** The recipients of a message, listed by [MessageRecipientsListFragment]. */
class RecipientListActivity : AppCompatActivity() {

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val MESSAGE_EID = "MESSAGE_EID"

        /**
         * Puts both eids that onCreate reads under the keys above.
         */
        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, RecipientListActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.TARGET_RECIPIENTS_TITLE)
        // Both extras are required and a missing one throws; after recreation the restored
        // fragment is reused.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.targetContainer,
                    MessageRecipientsListFragment.newInstance(intent.getStringExtra(NETWORK_EID)!!, intent.getStringExtra(MESSAGE_EID)!!))
                .commit()
        }
    }
}
