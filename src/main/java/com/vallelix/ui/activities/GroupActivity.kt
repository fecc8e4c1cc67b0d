/*
 * Shows a group's header above its timeline. The group is loaded on every create, but the timeline
 * fragment is added only on the first create. The Featured toolbar item swaps in the featured
 * fragment and puts the change on the back stack, so Back returns to the timeline. show runs again
 * after every notification toggle, reusing one menu item.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.storage.repository.group.GroupRepository
import com.vallelix.ui.fragments.FeaturedFragment
import com.vallelix.ui.fragments.TimelineFragment
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** A group: its name and description above the group's timeline and its compose button; the toolbar's "Featured" shows the group's featured links and files instead. */
class GroupActivity : AppCompatActivity() {

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val GROUP_EID = "GROUP_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, groupEid: String): Intent =
            Intent(context, GroupActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(GROUP_EID, groupEid)
    }

    @Inject lateinit var groupRepository: GroupRepository

    /**
     * Throws when the extra is missing. getStartIntent always sets it.
     */
    private val networkEid by lazy { intent.getStringExtra(NETWORK_EID)!! }
    private val groupEid by lazy { intent.getStringExtra(GROUP_EID)!! }
    private var notifications: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        hostScreens(R.id.targetContainer, findViewById(R.id.toolbar), findViewById(R.id.targetFab))
        findViewById<View>(R.id.targetHeaderLayout).visibility = View.VISIBLE
        groupRepository.getGroup(networkEid, groupEid, ::show, ::onError)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.targetContainer, TimelineFragment.getGroupTimelineInstance(groupEid))
                .commit()
        }
        findViewById<Toolbar>(R.id.toolbar).menu.add(R.string.FEATURED_SCREEN_TITLE).setOnMenuItemClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.targetContainer, FeaturedFragment.groupFeatured(groupEid), FeaturedFragment.FULL_TAG)
                .addToBackStack(null)
                .commit()
            true
        }
    }

    /** The group's name and description; a member is offered to turn the group's notifications off or on. */
    private fun show(group: GroupResponse) {
        // The answer can arrive after the activity is destroyed, and then its views are no longer
        // updated.
        if (isDestroyed) return
        findViewById<TextView>(R.id.targetTitleTextView).text = group.name
        findViewById<TextView>(R.id.targetSubtitleTextView).text = group.description
        val user = group.endUserMetadata ?: return
        // Users who are neither member nor admin get no notification item.
        if (user.role != "member" && user.role != "admin") return
        // The item is created once and kept in notifications, so a repeated show updates that item
        // and does not add another.
        val item = notifications ?: findViewById<Toolbar>(R.id.toolbar).menu.add("").also { notifications = it }
        // The title offers the opposite of the current state. For example, with notifications
        // enabled it reads off; after a tap and the answer, show runs again and it reads on.
        item.setTitle(if (user.isNotificationsEnabled) R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF else R.string.MESSAGE_OPTION_NOTIFICATIONS_ON)
        item.setOnMenuItemClickListener {
            // Sends the negation of the flag captured by this show, and passes show again as the
            // success callback so the new state is drawn.
            groupRepository.setNotifications(networkEid, groupEid, !user.isNotificationsEnabled, ::show, ::onError)
            true
        }
    }

    private fun onError(throwable: Throwable) {
        // An error that arrives after destroy is dropped.
        if (!isDestroyed) ErrorHandler.handleError(this, throwable)
    }
}
