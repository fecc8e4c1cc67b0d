/*
 * Tests the group lists opened from the main screen's toolbar, including their search field, the
 * membership buttons and the organization screens, against a BackendStandIn started and shut down
 * around each test. mainScreen signs in as anna and waits for the network subtitle. listAfter runs
 * a tap, then waits until a different GroupsListFragment fills mainContainer and its progress bar
 * is gone, so later reads see a finished first page. names and membership read the adapter's
 * items, while row finds laid-out views to click. group and listed read the backend's JSON, which
 * confirms that a join or leave by u1, the signed-in user, reached the server.
 */
package com.vallelix.ui.fragments

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.groups
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.signIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.MoreActivity
import com.vallelix.ui.activities.OrganizationActivity
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.MembershipType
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupsListScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Anna's main screen, once it shows the network. */
    private fun mainScreen(): MainActivity {
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().visible().get()
        waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle != null }
        return main
    }

    /** Does [tap] on the main screen and returns the list of groups it shows instead, once its first page is in. */
    private fun listAfter(main: MainActivity, tap: () -> Unit): GroupsListFragment {
        // Kept so the wait below ignores the fragment that was there before the tap and accepts
        // only a new one.
        val before = main.supportFragmentManager.findFragmentById(R.id.mainContainer)
        tap()
        var shown: GroupsListFragment? = null
        waitFor {
            // !== compares identity, so the old instance never counts, even after it reloads; the
            // safe cast leaves shown null while another kind of fragment is in the container.
            shown = main.supportFragmentManager.findFragmentById(R.id.mainContainer).takeIf { it !== before } as? GroupsListFragment
            // A GONE progress bar marks the end of the first page load; a null view or progress
            // bar keeps the wait going.
            shown?.view?.findViewById<View>(R.id.horizontalProgressBar)?.visibility == View.GONE
        }
        return shown!!
    }

    /** Taps the toolbar's menu entry [item] and returns the list of groups it opens. */
    private fun menuList(main: MainActivity, item: Int) =
        listAfter(main) { main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0) }

    /** The groups screen's search field in the toolbar. */
    private fun searchField(main: MainActivity): SearchView {
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        // single() throws if the menu holds no SearchView or more than one, so the groups screen's
        // menu must be showing.
        return (0 until menu.size()).mapNotNull { menu.getItem(it).actionView as? SearchView }.single()
    }

    private fun list(fragment: GroupsListFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Reads the adapter's items, so it includes rows that are not laid out; the cast throws if the
     * list holds anything other than GroupItemUiModel.
     */
    private fun items(fragment: GroupsListFragment) = (list(fragment).adapter as DelegatableAdapter).items.map { it as GroupItemUiModel }
    private fun names(fragment: GroupsListFragment) = items(fragment).map { it.name }
    private fun row(fragment: GroupsListFragment, name: String): View =
        (0 until list(fragment).childCount).map { list(fragment).getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.groupNameTextView).text == name }
    private fun membership(fragment: GroupsListFragment, name: String) = items(fragment).first { it.name == name }.membershipType
    private fun group(eid: String) = backend.groups().first { it.get("eid").asString == eid }
    /**
     * False both when the group has no such array and when u1 is not in it.
     */
    private fun listed(eid: String, list: String) = group(eid).getAsJsonArray(list)?.any { it.asString == "u1" } == true

    private fun type(field: SearchView, term: String) {
        field.setQuery(term, false)
        // Advances the main looper by 400 ms so that work queued or delayed by the query change
        // has run before the test checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun theGroupsScreenOffersEachListOfGroups() {
        val main = mainScreen()
        // Each toolbar entry replaces the list, and menuList waits for every new fragment in turn,
        // so each assertion runs on a freshly loaded list.
        assertEquals(listOf("Sales", "North region", "North office", "Finance"), names(menuList(main, R.id.groupsScreen)))
        assertEquals(listOf("Sales", "Engineering", "Lunch club"), names(menuList(main, R.id.allGroupsList)))
        assertEquals(listOf("Sales"), names(menuList(main, R.id.myBasicGroupsList)))
        assertEquals(listOf("North region"), names(menuList(main, R.id.myBusinessUnitsList)))
        assertEquals(listOf("Finance"), names(menuList(main, R.id.myDepartmentsList)))
    }

    @Test
    fun theSearchFieldSearchesTheNetworksGroupsAndJoinsOneFound() {
        val main = mainScreen()
        val mine = menuList(main, R.id.groupsScreen)
        val field = searchField(main)
        // Opening the search swaps in a different list, the network's six groups, while mine keeps
        // its own list of the user's groups.
        val fragment = listAfter(main) { field.findViewById<View>(androidx.appcompat.R.id.search_button).performClick() }
        assertEquals(6, names(fragment).size)

        type(field, "lun")
        waitFor { names(fragment) == listOf("Lunch club") }
        // No dialog is answered here, because the tap alone is enough to make the user a member of
        // g3.
        row(fragment, "Lunch club").findViewById<View>(R.id.groupMembershipStatus).performClick()
        waitFor { membership(fragment, "Lunch club") == MembershipType.MEMBER }
        assertTrue(listed("g3", "members"))

        type(field, "nothing like it")
        // A term with no match leaves no items and shows the empty layout with the generic
        // nothing-found text.
        waitFor { names(fragment).isEmpty() && fragment.requireView().findViewById<View>(R.id.emptyLayout).isShown }
        assertEquals(main.getString(R.string.GENERIC_SEARCH_NOTHING_FOUND),
            fragment.requireView().findViewById<TextView>(R.id.group_empty_more_text).text.toString())

        type(field, "")
        // Clearing the term brings back all six groups.
        waitFor { names(fragment).size == 6 }

        // back on the user's groups the search no longer filters
        type(field, "lun")
        // Back closes the search while a term is still typed, and the list of the user's groups
        // must not keep that filter.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Includes Lunch club, joined above, and is unfiltered despite the last term typed.
        waitFor { names(mine) == listOf("Sales", "Lunch club", "North region", "North office", "Finance") }
        assertTrue(field.isIconified)
    }

    @Test
    fun asksToJoinAPrivateGroupAndLeavesAfterConfirming() {
        val main = mainScreen()
        menuList(main, R.id.groupsScreen)
        // The groups screen is opened first, as in the other tests here, before another list is
        // picked from its toolbar.
        val fragment = menuList(main, R.id.allGroupsList)

        // Engineering (g2) needs approval, so confirming the dialog sends a request: the user
        // becomes pending and not yet a member.
        row(fragment, "Engineering").findViewById<View>(R.id.groupMembershipStatus).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { membership(fragment, "Engineering") == MembershipType.PENDING_MEMBERSHIP }
        assertTrue(listed("g2", "requests") && !listed("g2", "members"))

        // On a group the user already belongs to, the same button asks to leave, and confirming
        // removes u1 from g1's members so the row offers joining again.
        row(fragment, "Sales").findViewById<View>(R.id.groupMembershipStatus).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { membership(fragment, "Sales") == MembershipType.JOIN_GROUP }
        assertTrue(!listed("g1", "members"))
    }

    @Test
    fun aBusinessUnitOpensItsDepartments() {
        // a single business unit opens as a plain group (GroupsListFragment.onGroupClicked): Anna gets a second one
        backend.state.getAsJsonArray("groups").add(JsonParser.parseString(
            """{"eid": "bu2", "type": "group", "name": "South region", "groupType": "business_unit", "members": ["u1"], "admins": []}"""
        ))
        // The extra unit was put into backend.state before sign-in, so the app's first load
        // already sees two business units.
        val main = mainScreen()
        menuList(main, R.id.groupsScreen)
        val fragment = menuList(main, R.id.myBusinessUnitsList)
        assertEquals(listOf("North region", "South region"), names(fragment))

        // With two units, a click starts OrganizationActivity in place of a group screen.
        row(fragment, "North region").performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(OrganizationActivity::class.java.name, intent.component!!.className)
        // Robolectric does not start activities on its own, so the test builds the recorded intent
        // into one.
        val organization = Robolectric.buildActivity(OrganizationActivity::class.java, intent).setup().visible().get()
        // The departments list sits in targetContainer; the cast throws if another fragment is
        // there.
        val departments = organization.supportFragmentManager.findFragmentById(R.id.targetContainer) as GroupsListFragment
        waitFor { names(departments) == listOf("North office") }
    }

    @Test
    fun anOrganizationLinkInTheMenuOpensTheBusinessUnits() {
        // A custom menu link titled Organization is added before sign-in; tapping it in More must
        // open the business units and not a browser.
        backend.state.getAsJsonArray("menu").add(JsonParser.parseString(
            """{"type": "link", "context": {"uri": "https://demo.service.example/organization", "title": "Organization", "icon": {"name": "sitemap"}}}"""
        ))
        mainScreen()
        // Built without an intent, so it relies on the sign-in that mainScreen did.
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().visible().get()
        val menu = more.findViewById<NavigationView>(R.id.navigationView).menu
        // A lambda, so each check reads the menu again while entries are still loading.
        val entry = { (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == "Organization" } }
        waitFor { entry() != null }
        menu.performIdentifierAction(entry()!!.itemId, 0)

        val intent = shadowOf(more).nextStartedActivity
        assertEquals(OrganizationActivity::class.java.name, intent.component!!.className)
        val organization = Robolectric.buildActivity(OrganizationActivity::class.java, intent).setup().visible().get()
        val units = organization.supportFragmentManager.findFragmentById(R.id.targetContainer) as GroupsListFragment
        // Without the extra unit the previous test added, North region is the only unit listed.
        waitFor { names(units) == listOf("North region") }
    }

    @Test
    fun afterTheSearchIsClearedLaterPagesAreNotFiltered() {
        // more groups than a page holds
        repeat(25) {
            // Adds ids t0 to t24 with no members, so none of them shows up in the user's own
            // lists; with the network's six groups that makes 31 in all.
            backend.state.getAsJsonArray("groups").add(JsonParser.parseString(
                """{"eid": "t$it", "type": "group", "name": "Team $it", "groupType": "public", "members": [], "admins": []}"""
            ))
        }
        val main = mainScreen()
        menuList(main, R.id.groupsScreen)
        val field = searchField(main)
        val fragment = listAfter(main) { field.findViewById<View>(androidx.appcompat.R.id.search_button).performClick() }
        type(field, "lun")
        waitFor { names(fragment) == listOf("Lunch club") }
        type(field, "")
        // After clearing the term, only the first page of 20 groups is loaded.
        waitFor { names(fragment).size == 20 }

        // Scrolling to the last loaded row asks for the next page, and reaching all 31 groups
        // shows that page was fetched without the earlier lun filter.
        list(fragment).scrollToPosition(19)
        waitFor { names(fragment).size == 31 }
    }
}
