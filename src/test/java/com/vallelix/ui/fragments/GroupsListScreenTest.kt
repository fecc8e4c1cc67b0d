package com.vallelix.ui.fragments

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.groups
import com.google.gson.JsonParser
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.signIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.OrganizationActivity
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.viewmodel.search.SearchViewModel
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

    /** Anna's main screen showing [fragment] as the main screen would, once its first page is in. */
    private fun host(fragment: GroupsListFragment): MainActivity {
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().visible().get()
        waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle != null }
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commitNow()
        waitFor { fragment.requireView().findViewById<View>(R.id.horizontalProgressBar).visibility != View.VISIBLE }
        return main
    }

    private fun list(fragment: GroupsListFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun items(fragment: GroupsListFragment) = (list(fragment).adapter as DelegatableAdapter).items.map { it as GroupItemUiModel }
    private fun names(fragment: GroupsListFragment) = items(fragment).map { it.name }
    private fun row(fragment: GroupsListFragment, name: String): View =
        (0 until list(fragment).childCount).map { list(fragment).getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.groupNameTextView).text == name }
    private fun membership(fragment: GroupsListFragment, name: String) = items(fragment).first { it.name == name }.membershipType
    private fun group(eid: String) = backend.groups().first { it.get("eid").asString == eid }
    private fun listed(eid: String, list: String) = group(eid).getAsJsonArray(list)?.any { it.asString == "u1" } == true

    private fun search(main: MainActivity, term: String) {
        ViewModelProvider(main, main.viewModelFactory)[SearchViewModel::class.java].search(term)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun myGroupsListShowsTheUsersGroups() {
        val fragment = GroupsListFragment.ofMyGroups("n1")
        host(fragment)
        assertEquals(listOf("Sales", "North region", "North office", "Finance"), names(fragment))
    }

    @Test
    fun searchFindsAGroupAndClearingRestoresTheList() {
        val fragment = GroupsListFragment.ofSearch("n1")
        val main = host(fragment)
        assertEquals(6, names(fragment).size)

        search(main, "lun")
        waitFor { names(fragment) == listOf("Lunch club") }

        search(main, "nothing like it")
        waitFor { names(fragment).isEmpty() && fragment.requireView().findViewById<View>(R.id.emptyLayout).isShown }
        assertEquals(main.getString(R.string.GENERIC_SEARCH_NOTHING_FOUND),
            fragment.requireView().findViewById<TextView>(R.id.group_empty_more_text).text.toString())

        search(main, "")
        waitFor { names(fragment).size == 6 }
    }

    @Test
    fun joinsAPublicGroupRequestsAPrivateOneAndLeavesAfterConfirming() {
        val fragment = GroupsListFragment.ofNetwork("n1")
        host(fragment)
        assertEquals(listOf("Sales", "Engineering", "Lunch club"), names(fragment))

        row(fragment, "Lunch club").findViewById<View>(R.id.groupMembershipStatus).performClick()
        waitFor { membership(fragment, "Lunch club") == MembershipType.MEMBER }
        assertTrue(listed("g3", "members"))

        row(fragment, "Engineering").findViewById<View>(R.id.groupMembershipStatus).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { membership(fragment, "Engineering") == MembershipType.PENDING_MEMBERSHIP }
        assertTrue(listed("g2", "requests") && !listed("g2", "members"))

        row(fragment, "Sales").findViewById<View>(R.id.groupMembershipStatus).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { membership(fragment, "Sales") == MembershipType.JOIN_GROUP }
        assertTrue(!listed("g1", "members"))
    }

    @Test
    fun aBusinessUnitOpensItsDepartments() {
        backend.state.getAsJsonArray("groups").add(JsonParser.parseString(
            """{"eid": "bu2", "type": "group", "name": "South region", "groupType": "business_unit", "members": ["u1"], "admins": []}"""
        ))
        val fragment = GroupsListFragment.ofMyEnterpriseGroups("n1")
        val main = host(fragment)
        assertEquals(listOf("North region", "South region"), names(fragment))

        row(fragment, "North region").performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(OrganizationActivity::class.java.name, intent.component!!.className)
        val organization = Robolectric.buildActivity(OrganizationActivity::class.java, intent).setup().visible().get()
        val departments = organization.supportFragmentManager.findFragmentById(R.id.targetContainer) as GroupsListFragment
        waitFor { names(departments) == listOf("North office") }
    }
}
