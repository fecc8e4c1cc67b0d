/*
 * Drives the compose screens for updates, news and polls through Robolectric against a backend
 * object that keeps its messages as JSON. Before each test the backend is started and the main
 * screen is opened for a signed-in user, and after each test the backend is shut down. A test
 * builds a compose activity from an intent with open, fills fields with type and taps send with
 * send. It then reads the backend's newest message and checks its fields. Work that finishes
 * asynchronously, such as recipient lookup, link previews and list rows, is awaited with waitFor
 * before anything is asserted.
 */
package com.vallelix.ui.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.groups
import backend.message
import backend.messages
import backend.str
import com.google.gson.JsonObject
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.compose.ComposeNewsActivity
import com.vallelix.ui.activities.compose.ComposePollActivity
import com.vallelix.openMainScreen
import com.vallelix.ui.models.HasBody
import com.vallelix.signIn
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComposeMessageActivityTest {
    /**
     * JUnit makes a new instance of this class for each test, so every test gets its own backend
     * object.
     */
    private val backend = BackendStandIn()
    /**
     * A getter, so the application is looked up on each use instead of once when the test object
     * is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Kept so the editing test can read the main screen's timeline after the compose screen
     * closes.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    private fun open(intent: Intent): Activity {
        // The activity class comes from the intent's explicit component, so one helper opens any
        // compose screen; the !! throws for an intent without a component. setup() runs the
        // lifecycle to resumed, and visible() attaches the views so clicks reach them.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
        val recipient = activity.findViewById<TextView>(R.id.composeRecipientTextView)
        // Passes once the recipient label is hidden or shows a recipient starting with "To: ", so
        // typing never starts before the recipient is known.
        waitFor { recipient.visibility != View.VISIBLE || recipient.text.startsWith("To: ") }
        return activity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Taps send once it is enabled and waits for the screen to close with OK. */
    private fun Activity.send() {
        val send = findViewById<View>(R.id.composeSendButton)
        // The button is disabled while the body is empty, as the first test shows, so it is
        // clicked only once enabled.
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { isFinishing }
        // The result code is read only after the screen is finishing, once it has set the result.
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    /**
     * The last of the backend's messages, which is the one just sent only if that send was the
     * latest post.
     */
    private fun newest(): JsonObject = backend.messages().last()

    @Test
    fun newUpdateGoesToTheDefaultRecipient() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "n1", true))
        // The label is read rather than hard-coded and is later matched with the name of the group
        // the backend recorded as recipient.
        val label = activity.findViewById<TextView>(R.id.composeRecipientTextView).text.toString()
        assertFalse("an empty text is not sent", activity.findViewById<View>(R.id.composeSendButton).isEnabled)
        activity.type(R.id.composeBodyEditText, "Hello all")
        activity.send()
        assertEquals("Hello all", newest().str("body"))
        assertEquals("update", newest().str("messageType"))
        val recipient = newest().str("recipient")
        // single fails unless exactly one group has the recipient eid.
        assertEquals(label, "To: " + backend.groups().single { it.str("eid") == recipient }.str("name"))
    }

    @Test
    fun aPickedRecipientGetsTheUpdate() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "n1", true))
        val label = activity.findViewById<TextView>(R.id.composeRecipientTextView)
        label.performClick()
        // Tapping the label starts the picker; its intent is answered with RESULT_OK and
        // RECIPIENT_EID d1, as if d1 had been picked.
        val picker = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("RECIPIENT_EID", "d1"))
        // d1 is the group named Finance in the backend's data, so the label changes only after the
        // picked eid has been resolved.
        waitFor { label.text == "To: Finance" }
        activity.type(R.id.composeBodyEditText, "Budget")
        activity.send()
        assertEquals("d1", newest().str("recipient"))
    }

    @Test
    fun withoutARecipientTheErrorShowsAndNothingCanBeSent() {
        val intent = ComposeMessageActivity.newUpdateIntent(context, "n1", "gone", true)
        // Built without open, so nothing waits for a resolved recipient label; "gone" resolves to
        // no recipient.
        val activity = Robolectric.buildActivity(ComposeMessageActivity::class.java, intent).setup().visible().get()
        waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.GENERAL_ERROR_DESCRIPTION) }
        activity.type(R.id.composeBodyEditText, "Hello")
        waitFor { true }
        // Even with body text, send stays disabled because no recipient was resolved.
        assertFalse(activity.findViewById<View>(R.id.composeSendButton).isEnabled)
    }

    @Test
    fun newsIsPostedWithItsTitle() {
        val activity = open(ComposeNewsActivity.newNewsIntent(context, "n1", "n1", false))
        activity.type(R.id.composeTitleEditText, "Quarterly results")
        activity.type(R.id.composeBodyEditText, "We grew.")
        activity.send()
        // The three field names are mapped to their values, so one assertion reports all three at
        // once.
        assertEquals(listOf("news", "Quarterly results", "We grew."), listOf("messageType", "title", "body").map { newest().str(it) })
    }

    @Test
    fun aPollIsPostedWithItsAnswersTheBlankOneDropped() {
        val activity = open(ComposePollActivity.newPollIntent(context, "n1", "g1", true))
        activity.type(R.id.composeTitleEditText, "Drinks?")
        val answers = activity.findViewById<RecyclerView>(R.id.composeAnswersRecyclerView)
        // Each row is awaited before typing into it; the third answer is a single space.
        listOf("Tea", "Coffee", " ").forEachIndexed { index, text ->
            waitFor { answers.childCount > index }
            answers.getChildAt(index).findViewById<EditText>(R.id.textInputEditText).setText(text)
        }
        activity.send()
        val poll = newest()
        assertEquals("Drinks?", poll.str("title"))
        // Only Tea and Coffee arrive, because the whitespace-only answer is left out of the post.
        assertEquals(listOf("Tea", "Coffee"), poll.getAsJsonArray("answers").map { it.asJsonObject.str("title") })
    }

    @Test
    fun aLinkInTheTextIsEmbeddedWithItsPreview() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "g1", true))
        activity.type(R.id.composeBodyEditText, "Our plan: www.example.org/plan")
        val previews = activity.findViewById<RecyclerView>(R.id.composeAttachmentsRecyclerView)
        // Waits for the one preview row, so the embed exists before send is tapped.
        waitFor { previews.childCount == 1 }
        activity.send()
        val embed = newest().getAsJsonArray("embeds").single().asJsonObject
        assertEquals("www.example.org", embed.getAsJsonObject("metadata").str("title"))
    }

    @Test
    fun editingAnUpdateChangesItsTextOnTheTimeline() {
        val activity = open(ComposeMessageActivity.editUpdateIntent(context, "n1", "m5"))
        val body = activity.findViewById<EditText>(R.id.composeBodyEditText)
        // The stored body loads into the field asynchronously; appending before it arrives would
        // edit empty text.
        waitFor { body.text.isNotEmpty() }
        body.setText(body.text.toString() + " (edited)")
        activity.send()
        val edited = "Sales figures are in: we beat the target. (edited)"
        // Read by eid rather than with newest(), so the check holds wherever the edited message
        // sits in the list.
        assertEquals(edited, backend.message("m5")!!.str("body"))
        val timeline = main.findViewById<RecyclerView>(R.id.recyclerView).adapter as DelegatableAdapter
        // The main screen opened in start must show the edit as well: some timeline item with a
        // body and eid m5 carries the new text.
        waitFor { timeline.items.any { it is HasBody && it.eid == "m5" && it.body.fullText.toString() == edited } }
    }

    @Test
    fun aPickedImageUploadsThenGoesWithTheUpdate() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "g1", true))
        activity.findViewById<View>(R.id.composeAttachButton).performClick()
        // The attach button opens a popup menu, and its add-image item is triggered directly.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_add_image, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        // A temporary .png with three bytes is the picked file; its Uri goes back as the chooser's
        // RESULT_OK data.
        val image = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        activity.send()
        val fileEid = newest().getAsJsonArray("attachments").single().asString
        // The attachment's eid keys the backend's uploads, whose file record holds the image/png
        // type.
        assertEquals("image/png", backend.state.getAsJsonObject("uploads").getAsJsonObject(fileEid).getAsJsonObject("file").str("mimeType"))
    }
}
