/*
 * Shows a list of groups in the shared target layout, in one of two modes chosen by the launching
 * intent. With a group eid it shows a header with the group's name and lists that group's local
 * departments. Without one it hides the header and lists the user's enterprise groups.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.ui.fragments.GroupsListFragment
import com.vallelix.ui.models.GroupItemUiModel
import nl.vallelix.facilicom.R

/** A business unit: its name above the list of its local departments; the organization: the user's business units. */
class OrganizationActivity : AppCompatActivity() {

    companion object {
        /**
         * Extra keys shared by the intent builders and onCreate.
         */
        private const val NETWORK_EID = "NETWORK_EID"
        private const val GROUP_EID = "GROUP_EID"
        private const val GROUP_NAME = "GROUP_NAME"
        private const val IS_ADMIN = "IS_ADMIN"

        /**
         * For a single group; the admin flag holds only when the group's role is exactly "admin".
         */
        @JvmStatic
        fun getStartIntent(context: Context?, networkEid: String, group: GroupItemUiModel): Intent =
            Intent(context, OrganizationActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(GROUP_EID, group.eid)
                .putExtra(GROUP_NAME, group.name)
                .putExtra(IS_ADMIN, group.role == "admin")

        /**
         * For the organization; no group extras are put, which selects the enterprise-groups mode.
         */
        @JvmStatic
        fun getStartIntent(context: Context?, networkEid: String): Intent =
            Intent(context, OrganizationActivity::class.java).putExtra(NETWORK_EID, networkEid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        val networkEid = intent.getStringExtra(NETWORK_EID)!!
        val groupEid = intent.getStringExtra(GROUP_EID)
        // The header is shown only when a group eid was passed.
        findViewById<View>(R.id.targetHeaderLayout).visibility = if (groupEid != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.targetTitleTextView).text = intent.getStringExtra(GROUP_NAME)
        if (savedInstanceState == null) {
            // Added on first creation only; the admin flag defaults to false when missing.
            val fragment = groupEid?.let { GroupsListFragment.ofMyLocalDepartments(networkEid, it, intent.getBooleanExtra(IS_ADMIN, false)) }
                ?: GroupsListFragment.ofMyEnterpriseGroups(networkEid)
            supportFragmentManager.beginTransaction().add(R.id.targetContainer, fragment).commit()
        }
    }
}
