/*
 * Opens GroupActivity for groups g1 and g2 in network n1, after signing in through the main
 * screen. The tests check the group's timeline, the no-access state and the notifications toggle
 * in the toolbar menu. The toggle is read and tapped as the second item of a two-item menu, and
 * its effect shows in the muted list of the backend's stored group. The last test points a
 * screen's TimelineViewModel at another group, then mutes the first group. It checks that this
 * does not bring the timeline back to the first group.
 */
package com.vallelix.ui.activities

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.groups
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.openMainScreen
import com.vallelix.settle
import com.vallelix.ui.models.Message
import com.vallelix.viewmodel.timeline.TimelineViewModel
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aMemberTurnsTheGroupsNotificationsOffAndOn() {
        openMainScreen("anna", "secret1")
        val group = Robolectric.buildActivity(GroupActivity::class.java,
            GroupActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1", "g1")).setup().get()
        // The menu is cast to MenuBuilder so performItemAction can run an item's action directly.
        val menu = group.findViewById<Toolbar>(R.id.toolbar).menu as MenuBuilder
        // true only when the menu has exactly two items and the second one's title matches the
        // given string resource.
        fun offer(text: Int) = menu.size() == 2 && menu.getItem(1).title == group.getString(text)
        // Gives null when the group has no muted array; after unmuting, the array is expected to
        // be there but empty.
        fun muted() = backend.groups().first { it.get("eid").asString == "g1" }.getAsJsonArray("muted")?.map { it.asString }

        waitFor { offer(R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF) }
        // Muting adds u1 to the group's muted list, and the item then offers turning notifications
        // back on.
        menu.performItemAction(menu.getItem(1), 0)
        waitFor { offer(R.string.MESSAGE_OPTION_NOTIFICATIONS_ON) }
        assertEquals(listOf("u1"), muted())

        menu.performItemAction(menu.getItem(1), 0)
        waitFor { offer(R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF) }
        assertEquals(emptyList<String>(), muted())
    }

    @Test
    fun aGroupShowsItsMessagesAndAPrivateGroupTheUserIsNotInShowsNoAccess() {
        openMainScreen("anna", "secret1")
        fun open(group: String) = Robolectric.buildActivity(GroupActivity::class.java,
            GroupActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1", group)).setup().visible().get()
        val sales = open("g1").findViewById<RecyclerView>(R.id.recyclerView)
        // The g1 timeline must hold exactly the messages m3 and m5.
        waitFor { (sales.adapter as DelegatableAdapter).items.filterIsInstance<Message>().map { it.eid }.toSet() == setOf("m3", "m5") }

        val engineering = open("g2")
        // g2 is private and the signed-in user is not a member, so the empty layout shows the
        // no-access title.
        waitFor { engineering.findViewById<View>(R.id.emptyLayout).isShown }
        assertEquals(engineering.getString(R.string.PROFILE_NO_ACCESS_TITLE), engineering.findViewById<TextView>(R.id.emptyTitleTextView).text.toString())
    }

    @Test
    fun aTimelineMovedOnToAnotherGroupNoLongerFollowsTheFirst() {
        openMainScreen("anna", "secret1")
        fun open(group: String) = Robolectric.buildActivity(GroupActivity::class.java,
            GroupActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1", group)).setup().visible().get()
        fun noAccess(screen: GroupActivity) = screen.findViewById<View>(R.id.emptyLayout).isShown &&
            screen.findViewById<TextView>(R.id.emptyTitleTextView).text.toString() == screen.getString(R.string.PROFILE_NO_ACCESS_TITLE)
        // the private group that Anna is not in, stored as its screen loads it
        val engineering = open("g2")
        waitFor { noAccess(engineering) }
        val sales = open("g1")
        val menu = sales.findViewById<Toolbar>(R.id.toolbar).menu as MenuBuilder
        fun offer(text: Int) = menu.size() == 2 && menu.getItem(1).title == sales.getString(text)
        // The menu and at least one timeline row must both be ready before the timeline is
        // switched.
        waitFor { offer(R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF) && sales.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 }

        // The g1 screen's view model is pointed at g2, with null as the third argument.
        ViewModelProvider(sales)[TimelineViewModel::class.java].initTimeline("n1", "g2", null)
        waitFor { noAccess(sales) }
        // muting Sales stores the group anew
        menu.performItemAction(menu.getItem(1), 0)
        // The mute is confirmed first, and then settle runs, so the screen must still show no
        // access after it returns.
        waitFor { offer(R.string.MESSAGE_OPTION_NOTIFICATIONS_ON) }
        settle()
        assertTrue(noAccess(sales))
    }
}
