/*
 * Shows a privacy statement passed in as a Parcelable extra. Its name becomes the toolbar title,
 * with a fixed resource string when the statement or its name is missing, and its text fills the
 * layout's text view.
 */
package com.vallelix.ui.activities.legaldocuments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import nl.vallelix.facilicom.R

/** Shows the text of a network's privacy statement. */
class PrivacyStatementActivity : AppCompatActivity() {

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val PRIVACY_STATEMENT = "PRIVACY_STATEMENT"

        /**
         * The statement travels as a Parcelable extra, so the whole response is carried in the
         * intent rather than loaded again.
         */
        fun getStartIntent(activity: Activity, networkEid: String, privacyStatement: PrivacyStatementResponse): Intent =
            Intent(activity, PrivacyStatementActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(PRIVACY_STATEMENT, privacyStatement)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_statement)
        // The result is null when the extra is absent; the title then uses the fallback and the
        // text view is given null.
        val statement = intent.getParcelableExtra<PrivacyStatementResponse>(PRIVACY_STATEMENT)
        findViewById<Toolbar>(R.id.toolbar).title = statement?.name ?: getString(R.string.SETTINGS_PRIVACY_STATEMENT_TITLE)
        findViewById<TextView>(R.id.privacyStatementTextView).text = statement?.text
    }
}
