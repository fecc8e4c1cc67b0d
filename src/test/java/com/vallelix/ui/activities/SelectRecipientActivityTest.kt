/*
 * Opens the recipient picker for network "n1" with a message type and optional excluded group type
 * keys, and reads the names shown in its lists. The @Before signs in through the main screen
 * first, because the picker draws on the network, group types and groups that screen stores.
 * Tapping a category starts a further picker whose intent the test builds itself; tapping a leaf
 * finishes with RESULT_OK and recipient extras. A failed load finishes with RESULT_CANCELED and an
 * error extra, and a recreated picker must show the same top-level names.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.openMainScreen
import com.vallelix.signIn
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectRecipientActivityTest {
    /**
     * Started in `signIn` before the main screen opens, shut down in `stop`.
     */
    private val backend = BackendStandIn()

    @Before
    fun signIn() {
        backend.start()
        // the main screen stores the network, its group types and the user's groups
        val main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * `visible()` is needed so the RecyclerViews lay out their rows; `rows` reads only laid-out
     * children.
     */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(SelectRecipientActivity::class.java, intent).setup().visible().get()

    /**
     * With no `exclude`, an empty list is passed and no group type key is left out.
     */
    private fun picker(messageType: String, exclude: List<String> = listOf()) =
        open(SelectRecipientActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1", messageType, exclude))

    /**
     * Only rows laid out so far are read, so callers wait until the list is not empty first.
     */
    private fun SelectRecipientActivity.rows(listId: Int = R.id.select_recipient_list_1): List<TextView> {
        val list = findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.recipient_name) }
    }

    private fun SelectRecipientActivity.names(listId: Int = R.id.select_recipient_list_1) = rows(listId).map { it.text.toString() }

    /**
     * The click goes to the parent of the name view, the row that holds the click handling;
     * `first` throws if no row has that name.
     */
    private fun SelectRecipientActivity.tap(name: String, listId: Int = R.id.select_recipient_list_1) =
        (rows(listId).first { it.text == name }.parent as View).performClick()

    @Test
    fun topLevelListsTheNetworkAndTheGroupKindsTheUserMayPostTo() {
        // news: the network allows it, and so do the groups Anna administers (a business unit and Sales), not the
        // department she is only a member of
        val news = picker("news")
        waitFor { news.names().isNotEmpty() }
        assertEquals(listOf("Everyone in the network", "Business unit", "Groups"), news.names())

        // Excluding "business_unit" drops that category, while an update also allows the
        // department the user is only a member of.
        val updates = picker("update", exclude = listOf("business_unit"))
        waitFor { updates.names().isNotEmpty() }
        assertEquals(listOf("Department", "Groups"), updates.names())
    }

    @Test
    fun businessUnitOpensItsDepartmentsAndALeafIsReturned() {
        val top = picker("update")
        waitFor { top.names().isNotEmpty() }
        top.tap("Business unit")
        // the only business unit is opened at once, with its local departments below it
        val unit = open(shadowOf(top).nextStartedActivity)
        assertEquals(listOf("North region"), unit.names())
        // The departments below the unit arrive in the second list later, so they are awaited.
        waitFor { unit.names(R.id.select_recipient_list_2).isNotEmpty() }
        assertEquals(listOf("North office"), unit.names(R.id.select_recipient_list_2))

        unit.tap("North office", R.id.select_recipient_list_2)
        // Tapping a leaf finishes the picker with its result set; the shadow exposes that code and
        // intent.
        val result = shadowOf(unit)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val data = result.resultIntent
        assertEquals("ld1", data.getStringExtra("RECIPIENT_EID"))
        // The group type travels as the ordinal of RecipientViewHolder.Type, so the enum's order
        // matters to any reader of this extra.
        assertEquals(RecipientViewHolder.Type.DEPARTMENT.ordinal, data.getIntExtra("RECIPIENT_GROUP_TYPE", -1))
        assertEquals("North office", data.getStringExtra("RECIPIENT_NAME"))
        assertEquals("North region", data.getStringExtra("RECIPIENT_PARENT_NAME"))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fa_sitemap), data.getStringExtra("RECIPIENT_ICON_TEXT"))
    }

    @Test
    fun failedLoadCancelsWithTheError() {
        // The backend is shut down before the picker opens, so its load fails.
        backend.shutdown()
        val picker = picker("update")
        waitFor(30_000) { picker.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
        // The failure is passed back as a serializable extra under "RECIPIENT_ERROR".
        assertNotNull(shadowOf(picker).resultIntent.getSerializableExtra("RECIPIENT_ERROR"))
    }

    @Test
    fun aRecreatedPickerShowsItsOwnLevelAfterACategoryWasOpened() {
        val controller = Robolectric.buildActivity(SelectRecipientActivity::class.java,
            SelectRecipientActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1", "update")).setup().visible()
        waitFor { controller.get().names().isNotEmpty() }
        val top = controller.get().names()
        // Tapping "Groups" starts a child picker, which is answered below.
        controller.get().tap("Groups")
        // back from the groups, then the screen is recreated (a rotation)
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).nextStartedActivity, Activity.RESULT_CANCELED, null)
        controller.recreate().visible()
        waitFor { controller.get().names().isNotEmpty() }
        // After recreation the top level shows its own names again, not those of the category that
        // was opened.
        assertEquals(top, controller.get().names())
    }
}
