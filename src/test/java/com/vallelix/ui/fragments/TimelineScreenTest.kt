/*
 * Tests the main timeline against a BackendStandIn: the tiles it lists, pull-to-refresh, the
 * compose FAB, detail screens, the edited label, message recipients, and an external user's
 * restricted view of a profile. mainScreenOf signs in and waits for the network subtitle, and
 * timelineOf also waits until the adapter holds Message items. messages keeps only the adapter's
 * Message items, so any other rows are ignored. Tests that act on one tile first look up its
 * adapter position, scroll there and wait for a view holder before touching it, because only
 * laid-out positions have a holder.
 */
package com.vallelix.ui.fragments

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendStandIn
import backend.message
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.signIn
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.models.Message
import com.vallelix.ui.view.ExpandableFab
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Signs in and opens the main screen, once its network is shown. */
    private fun mainScreenOf(username: String, password: String): MainActivity {
        val login = signIn(username, password)
        waitFor { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().visible().get()
        waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle != null }
        return main
    }

    /** The main screen, once its timeline shows messages. */
    private fun timelineOf(username: String, password: String) =
        mainScreenOf(username, password).also { main -> waitFor { messages(main).isNotEmpty() } }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)
    private fun adapter(main: MainActivity) = list(main).adapter as DelegatableAdapter
    /**
     * Null-safe at each step so it can be polled before the list or its adapter exists, when it
     * returns an empty list.
     */
    private fun messages(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? DelegatableAdapter)?.items.orEmpty()
            .filterIsInstance<Message>()

    @Test
    fun networkTimelineShowsEachKindOfTile() {
        val main = timelineOf("anna", "secret1")
        val types = messages(main).map { it.type }.toSet()
        listOf(MessageModel.Type.UPDATE, MessageModel.Type.APP_UPDATE, MessageModel.Type.NEWS,
            MessageModel.Type.EVENT, MessageModel.Type.POLL).forEach { assertTrue("$it shown", it in types) }
        // The first load holds ten messages, covering the five types checked above.
        assertEquals(10, messages(main).size)
    }

    @Test
    fun pullToRefreshReloadsAndTheFabOffersTheServersComposeOptions() {
        val main = timelineOf("anna", "secret1")
        val fab = main.findViewById<ExpandableFab>(R.id.mainFab)
        // The FAB turns MULTIPLE once the server's compose options arrive, and the list asserted
        // below is in the order the FAB holds them.
        waitFor { fab.state is FabState.MULTIPLE }
        assertEquals(listOf(FabAction.POLL, FabAction.UPDATE, FabAction.NEWS), (fab.state as FabState.MULTIPLE).actions)

        // Changes m1 on the server after the first load, so only a real reload can show the new
        // body.
        backend.message("m1")!!.addProperty("body", "Edited")
        // Set as if the user had pulled, before the listener is called directly below.
        main.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).let { it.isRefreshing = true }
        // the listener SwipeRefreshLayout calls when the user pulls
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(main.findViewById(R.id.pullToRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Matches on toString, so the check relies on Message's string form including the body.
        waitFor { messages(main).any { it.eid == "m1" && it.toString().contains("Edited") } }
    }

    /** Whether a shown text view of the activity holds the text. */
    private fun shows(activity: Activity, text: String): Boolean {
        // A view counts only when isShown is true, so text inside hidden views or their children
        // is skipped; contains matches substrings.
        fun find(view: View): Boolean = view.isShown && (view is TextView && view.text.contains(text) ||
            view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
        return find(activity.window.decorView)
    }

    @Test
    fun tappingATileOpensItsDetailScreenShowingThatMessage() {
        val main = timelineOf("anna", "secret1")
        // Maps each message id to a text its detail screen must show.
        val expected = mapOf(
            "m1" to "Welcome to the new network", "m6" to "The expenses app has a new version",
            "m2" to "Office closed on Friday", "m4" to "Winter party", "m3" to "Where do we have lunch?"
        )
        expected.forEach { (eid, text) ->
            val position = adapter(main).items.indexOfFirst { (it as? Message)?.eid == eid }
            // Scrolls first, because a view holder exists only for a laid-out position.
            list(main).scrollToPosition(position)
            waitFor { list(main).findViewHolderForAdapterPosition(position) != null }
            list(main).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val intent = shadowOf(main).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val detail = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().visible().get()
            waitFor { shows(detail, text) }
        }
    }

    @Test
    fun anEditedMessageShowsTheEditedLabelAndAnotherDoesNot() {
        val main = timelineOf("anna", "secret1")
        val labels = listOf("m1", "m5").map { eid ->
            val position = adapter(main).items.indexOfFirst { (it as? Message)?.eid == eid }
            list(main).scrollToPosition(position)
            waitFor { list(main).findViewHolderForAdapterPosition(position) != null }
            // Reads the label's visibility while the holder is bound to that message.
            list(main).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.isEditedTextView).visibility
        }
        // m1 shows the edited label and m5 hides it.
        assertEquals(listOf(View.VISIBLE, View.GONE), labels)
    }

    @Test
    fun anExternalUserSeesTheRestrictedStateOnAUsersTimeline() {
        // Signs in as guest, whose view of u1's profile must show the no-access empty state.
        val main = mainScreenOf("guest", "secret3")
        val profile = Robolectric.buildActivity(UserActivity::class.java, UserActivity.getStartIntent(main, "n1", "u1"))
            .setup().visible().get()
        waitFor { profile.findViewById<View>(R.id.emptyLayout).isShown }
        assertEquals(profile.getString(R.string.PROFILE_NO_ACCESS_TITLE),
            profile.findViewById<TextView>(R.id.emptyTitleTextView).text.toString())
    }

    @Test
    fun theToolbarMenuOpensGroupsAndFeaturedAndBackReturnsToTheTimeline() {
        val main = timelineOf("anna", "secret1")
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // Pairs each toolbar item with the title its screen sets; after each item, back must
        // restore the timeline title before the next one is tried.
        for ((item, title) in listOf(R.id.groupsScreen to R.string.MAIN_MENU_GROUPS, R.id.featuredScreen to R.string.FEATURED_SCREEN_TITLE)) {
            toolbar.menu.performIdentifierAction(item, 0)
            waitFor { toolbar.title == main.getString(title) }
            main.onBackPressed()
            waitFor { toolbar.title == main.getString(R.string.MENU_ITEM_TIMELINE) }
        }
    }

    @Test
    fun tappingTheRecipientsOfAMessageToSeveralOpensTheListOfAllOfThem() {
        val main = timelineOf("anna", "secret1")
        val position = adapter(main).items.indexOfFirst { (it as? Message)?.eid == "m5" }
        list(main).scrollToPosition(position)
        waitFor { list(main).findViewHolderForAdapterPosition(position) != null }
        val header = list(main).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.messageHeaderTextView)
        val text = header.text as Spanned
        // The header ends with the first recipient and a count of the others: Sales +4 means five
        // recipients, which matches the five items asserted at the end.
        assertTrue(text.endsWith("Sales +4"))
        // Picks the clickable span that starts last, the one nearest the end of the header, and
        // clicks it.
        text.getSpans(0, text.length, ClickableSpan::class.java).maxByOrNull { text.getSpanStart(it) }!!.onClick(header)
        // This start is recorded on the application's shadow, so that is the one polled.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in intent as soon as it is
        // non-null.
        waitFor { started.nextStartedActivity?.also { intent = it } != null }
        assertEquals(RecipientListActivity::class.java.name, intent!!.component!!.className)
        val recipients = Robolectric.buildActivity(RecipientListActivity::class.java, intent).setup().visible().get()
        waitFor { listOf("Sales", "Engineering", "Lunch club", "Bram Jansen").all { shows(recipients, it) } }
        // Four recipients are checked by text, and the adapter holds five items in all.
        assertEquals(5, recipients.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
