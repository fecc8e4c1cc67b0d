/*
 * Tests DBHandler on the Robolectric application's database: per-tag message lists, notifications
 * through DBUpdateTrigger, and data that persists across handler instances. The trigger runs on a
 * TestScheduler, so observers see a write only after the test clock is advanced. MessageRepository
 * sits on the same handler and trigger to check what a subscriber gets.
 */
package com.vallelix.storage

import com.gojuno.koptional.None
import com.google.gson.Gson
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.ReadableModel
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.MessageRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DBHandlerTest {
    private val gson = Gson()
    private val timer = TestScheduler()
    /**
     * Writes notify through this trigger, and nothing reaches observers until the timer is
     * advanced.
     */
    private val trigger = DBUpdateTrigger(timer)
    private val db = newHandler()

    /**
     * Every handler opens the same application database, so a second one reads what the first
     * wrote.
     */
    private fun newHandler() = DBHandler(RuntimeEnvironment.getApplication(), gson, trigger)

    /**
     * A minimal update in which only eid, creation time and read state vary.
     */
    private fun message(eid: String, created: String = "2024-05-01T10:00:00+02:00", read: Boolean = false) =
        gson.fromJson(
            """{"eid": "$eid", "messageType": "update", "created": "$created", "_user": {"read": $read}}""",
            MessageResponse::class.java
        )

    /**
     * Eids of a tag's messages in the order the handler returns them.
     */
    private fun timeline(tag: String) = db.getAllMessagesByContainer(tag, true).map { it.eid }

    @Test
    fun saveReplacesATagsListAndAddAppendsWhileOtherTagsStay() {
        db.saveMessages(listOf(message("a"), message("b")), "network")
        db.saveMessages(listOf(message("g")), "group")
        db.addMessages(listOf(message("c"), message("b")), "network")
        // addMessages appends "c", while "b", already listed, keeps its place and is not added
        // twice.
        assertEquals(listOf("a", "b", "c"), timeline("network"))

        db.saveMessages(listOf(message("d"), message("a")), "network")
        // saveMessages replaces the tag's whole list with "d", "a" in the given order; the "group"
        // list is left as it was.
        assertEquals(listOf("d", "a"), timeline("network"))

        // A new message goes on top of each container it is given; one already listed keeps its place.
        db.addMessage(message("n"), "network", "group")
        db.addMessage(message("a"), "network")
        assertEquals(listOf("n", "d", "a"), timeline("network"))
        assertEquals(listOf("n", "g"), timeline("group"))

        db.removeMessage("n")
        // Removing "n" takes it off every tag and deletes the message itself.
        assertEquals(listOf("g"), timeline("group"))
        assertNull(db.getMessage("n"))
    }

    @Test
    fun writesFireTheMessageTriggerSoObserversSeeTheChange() {
        // Trampoline runs the repository's work on the calling thread, so values come at once;
        // "u1" is not stored yet, so the first value is None.
        val observer = MessageRepository(db, trigger, Schedulers.trampoline()).observeByEid("u1").test()
        observer.assertValues(None)

        db.addMessage(message("u1"))
        // Advancing the test clock by 100 ms lets the trigger fire for the add; without it no new
        // value arrives.
        timer.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        db.updateMessageRead("u1", true)
        timer.advanceTimeBy(100, TimeUnit.MILLISECONDS)

        // After the initial None, one value per write: unread after the add, read after the
        // update.
        val reads = observer.values().drop(1).map { (it.toNullable() as ReadableModel).isRead }
        assertEquals(listOf(false, true), reads)
        assertTrue(db.getMessage("u1")!!.endUserMetadata.isRead)
    }

    @Test
    fun dataSurvivesANewHandlerOnTheSameDatabase() {
        // "new" is saved before "old", and oldestMessage below still picks "old" by its earlier
        // creation time.
        db.saveMessages(listOf(message("new", "2024-05-02T10:00:00Z"), message("old", "2024-04-01T10:00:00Z")), "net")
        // The flag true marks "me" as the active profile user, and "other" is stored with false.
        db.replaceUser(UserResponse(eid = "me", fullName = "Me"), true)
        db.replaceUser(UserResponse(eid = "other"), false)
        // Only g1 has the "department" type, so getMyGroups("department") returns just g1.
        db.addGroups(listOf(GroupResponse(eid = "g1", groupType = "department"), GroupResponse(eid = "g2", groupType = "public")))
        db.replaceGroupTypes(listOf(GroupTypeResponse("department", "Department")), "net")
        // Closing before reopening makes the new handler read from the database rather than share
        // open state.
        db.close()

        val reopened = newHandler()
        assertEquals(listOf("new", "old"), reopened.getAllMessagesByContainer("net", true).map { it.eid })
        assertEquals("old", reopened.oldestMessage!!.eid)
        assertEquals("Me", reopened.activeProfileUser!!.fullName)
        assertEquals(listOf("g1"), reopened.getMyGroups("department").map { it.eid })
        assertEquals("Department", reopened.getGroupTypes("net").single().name)
    }
}
