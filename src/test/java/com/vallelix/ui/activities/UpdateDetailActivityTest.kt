/*
 * Opens the update detail screen for message m1 in network "n1" after signing in through the main
 * screen, then checks the update's body and header, its comments, and that a written comment is
 * added last. The backend record is read as well, to see that opening the update adds the user to
 * its "readers".
 */
package com.vallelix.ui.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.message
import com.vallelix.openMainScreen
import com.vallelix.signIn
import com.vallelix.waitFor
import nl.vallelix.vallelix.R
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
class UpdateDetailActivityTest {
    /**
     * Started in `start` before the main screen opens, shut down in `stop`.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        // Opening the main screen first stores the network data the detail screen reads.
        val main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun showsTheUpdateWithItsCommentsAndAWrittenCommentComesLast() {
        val intent = UpdateDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "n1", "m1", false)
        // `visible()` makes the comment list lay out its rows, which the checks read as child
        // views.
        val activity = Robolectric.buildActivity(UpdateDetailActivity::class.java, intent).setup().visible().get()
        val update = activity.findViewById<View>(R.id.updateContainerLayout)
        waitFor { update.findViewById<TextView>(R.id.message_body_text).text.toString() == "Welcome to the new network, everyone!" }
        // The header starts with the author's full name.
        assertTrue(update.findViewById<TextView>(R.id.messageHeaderTextView).text.startsWith("Bram Jansen"))
        // Showing the update marks it read: user u1 appears in the backend's "readers" array.
        waitFor { backend.message("m1")!!.getAsJsonArray("readers")?.any { it.asString == "u1" } == true }

        val comments = activity.findViewById<RecyclerView>(nl.vallelix.facilicom.R.id.commentsRecycler)
        // Reads the bodies of the laid-out comment rows afresh each call, since the list changes
        // when a comment is sent.
        val bodies = { (0 until comments.childCount).map { comments.getChildAt(it).findViewById<TextView>(R.id.message_body_text).text.toString() } }
        // The existing comments appear in this order.
        waitFor { bodies() == listOf("Glad to be here.", "Coffee is on the second floor.") }

        activity.findViewById<EditText>(R.id.commentContentEditText).setText("See you at lunch.")
        val send = activity.findViewById<View>(R.id.commentSendImageButton)
        // The send button is enabled only once text is present, so it is awaited before the click.
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { bodies().size == 3 }
        // The new comment is the third row and comes after the existing ones.
        assertEquals("See you at lunch.", bodies().last())
    }
}
