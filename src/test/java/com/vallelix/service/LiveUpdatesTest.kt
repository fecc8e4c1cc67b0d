package com.vallelix.service

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.liveChannels
import backend.pushAnnouncement
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.openMainScreen
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.tasks.TasksActivity
import com.vallelix.ui.models.Message
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTest {
    private val backend = BackendStandIn()
    /**
     * A plain OkHttp client used only for the second user's calls, apart from the app's own
     * networking.
     */
    private val http = OkHttpClient()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Eids of the Message items in the timeline adapter, in list order; empty when the list, its
     * adapter or an adapter of another type is missing.
     */
    private fun shown(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? DelegatableAdapter)?.items.orEmpty()
            .filterIsInstance<Message>().map { it.eid }

    /** Another user acting through the server's HTTP API. */
    private fun asBram(path: String, build: Request.Builder.() -> Unit): String {
        // The base URL comes from the property named by BackendStandIn.SERVER_PROPERTY and is
        // joined straight onto paths such as "oauth/token", so it has to end with a slash; `!!`
        // fails if the property is unset.
        val server = System.getProperty(BackendStandIn.SERVER_PROPERTY)!!
        val signIn = FormBody.Builder().add("grant_type", "password").add("username", "bram").add("password", "secret2").build()
        // A new token is fetched through the password grant on every call and read from the JSON
        // "access_token" field.
        val token = JsonParser.parseString(http.newCall(Request.Builder().url(server + "oauth/token").post(signIn).build())
            .execute().body!!.string()).asJsonObject["access_token"].asString
        // The caller's block runs after the URL and bearer header are set, so it only picks the
        // method and body; the raw response body is returned.
        return http.newCall(Request.Builder().url(server + path).header("Authorization", "Bearer $token").apply(build).build())
            .execute().body!!.string()
    }

    @Test
    fun anotherUsersNewMessageAppearsAndItsDeletionRemovesItWithoutARefresh() {
        val main = openMainScreen("anna", "secret1")
        // Waits for the first timeline load and for the "timeline:n1" subscription before posting.
        waitFor { shown(main).isNotEmpty() && "timeline:n1" in backend.liveChannels() }

        val body = """{"messageType": "update", "recipientEid": "n1", "body": "Live from Bram"}"""
        // The server replies with the created message as JSON, and its "eid" identifies the item
        // to look for.
        val posted = asBram("networks/n1/messages/") { post(body.toRequestBody("application/json".toMediaType())) }
        val eid = JsonParser.parseString(posted).asJsonObject["eid"].asString
        // The new message has to show as the first item, not just anywhere in the list.
        waitFor { shown(main).firstOrNull() == eid }

        asBram("networks/n1/messages/$eid/") { delete() }
        // The isNotEmpty check keeps the wait from passing on a list that was only cleared.
        waitFor { eid !in shown(main) && shown(main).isNotEmpty() }
    }

    @Test
    fun aTaskAnotherUserCompletesShowsCompletedOnTheOpenTasksScreen() {
        openMainScreen("anna", "secret1")
        val tasks = Robolectric.buildActivity(TasksActivity::class.java,
            TasksActivity.getIntent(RuntimeEnvironment.getApplication(), "n1")).setup().visible().get()
        // Selects the tab at index 1, whose list should hold the one row the next wait expects.
        tasks.findViewById<TabLayout>(R.id.tasksTabLayout).getTabAt(1)!!.select()
        val list = tasks.findViewById<RecyclerView>(R.id.tasksRecyclerView)
        // Waits for that row and for the "tasks:u1" channel before the other user acts.
        waitFor { list.childCount == 1 && "tasks:u1" in backend.liveChannels() }

        // Completing task t2 is a POST with an empty body.
        asBram("networks/n1/tasks/t2/completed") { post(ByteArray(0).toRequestBody()) }
        // The `?.` chain keeps the wait going while the row or its text view is not laid out yet.
        waitFor { list.getChildAt(0)?.findViewById<TextView>(R.id.completedByTextView)?.text == "Completed by Bram Jansen" }
    }

    @Test
    fun aPushedAnnouncementShowsOnTheTimelineUntilDismissed() {
        val main = openMainScreen("anna", "secret1")
        waitFor { "announcements" in backend.liveChannels() }
        val card = main.findViewById<View>(R.id.platformAnnouncementCardView)
        // The card stays hidden until an announcement arrives.
        assertEquals(View.GONE, card.visibility)

        // The "date" in messageParameters is placed into the maintenance text checked below.
        backend.pushAnnouncement(JsonParser.parseString("""{"id": "a1", "type": "maintenance", "messageParameters": {"date": "1 January"}}""").asJsonObject)
        waitFor { card.visibility == View.VISIBLE }
        assertEquals("Maintenance is planned for 1 January. The app may be unavailable for a while.",
            card.findViewById<TextView>(R.id.announcementTextView).text.toString())

        // Dismissing hides the card at once, so no wait is needed before the check.
        card.findViewById<View>(R.id.dismissAnnouncementButton).performClick()
        assertEquals(View.GONE, card.visibility)
    }
}
