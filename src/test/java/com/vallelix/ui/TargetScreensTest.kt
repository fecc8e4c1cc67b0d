/*
 * Starts three screens directly from the intents their companion factories build, and checks what
 * each shows. These are the image pager's toolbar title, the likers list or its empty layout, and
 * a chat's toolbar title and composer. Before each test, signInAsAnna starts the backend and opens
 * the main screen, so the factories run against a signed-in session. texts collects the visible
 * strings of a view tree, and start builds, creates and shows an activity from an intent.
 */
package com.vallelix.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.openMainScreen
import com.vallelix.signIn
import com.vallelix.ui.activities.FullscreenImageActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.compose.ComposeNewsActivity
import com.vallelix.ui.activities.users.UserListActivity
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each navigation target, started by its intent factory, shows what it is opened for. */
@RunWith(RobolectricTestRunner::class)
class TargetScreensTest {
    private val backend = BackendStandIn()
    /**
     * context is a getter, so each use reads the Robolectric application current at that moment.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun signInAsAnna() {
        backend.start()
        // the main screen picks and stores the active network
        val main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Depth-first walk over the tree; isShown also checks ancestors, so text inside a hidden
     * parent is left out.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /**
     * reified lets each call name the activity only as a type argument, and the built activity
     * comes back with that type.
     */
    private inline fun <reified A : Activity> start(intent: android.content.Intent): A =
        Robolectric.buildActivity(A::class.java, intent).setup().visible().get()

    @Test
    fun fullscreenImageIsTitledWithTheImageAtTheStartPosition() {
        // The start position is index 1, so the toolbar must show the second name in the list,
        // b.png.
        val screen = start<FullscreenImageActivity>(FullscreenImageActivity.getStartIntent(
            context, 1, listOf("https://img.service.example/a.png", "https://img.service.example/b.png"), listOf("a.png", "b.png")))
        assertEquals("b.png", screen.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun likersListShowsTheLikersOrTheEmptyState() {
        val likers = start<UserListActivity>(UserListActivity.getLikersIntent(context, "m1"))
        // m1 has one liker: the adapter count is awaited first, then the bound row's text.
        waitFor { likers.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        waitFor { "Anna de Vries" in texts(likers.findViewById(R.id.recyclerView)) }
        // m2 has no likers, so the empty layout must become visible instead of a list.
        val none = start<UserListActivity>(UserListActivity.getLikersIntent(context, "m2"))
        waitFor { none.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE }
    }

    @Test
    fun chatIsTitledWithTheOtherUserAndOffersTheComposer() {
        // Only the other user's id u2 is passed and no network id, so the chat depends on the
        // session set up before the test.
        val chat = start<InboxActivity>(InboxActivity.getStartChatIntent(context, "u2"))
        waitFor { chat.findViewById<Toolbar>(R.id.toolbar).title == "Bram Jansen" }
        assertEquals(1, chat.findViewById<ViewGroup>(R.id.composeCommentContainer).childCount)
    }
}
