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
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.compose.ComposeNewsActivity
import com.vallelix.ui.activities.compose.ComposePollActivity
import com.vallelix.openMainScreen
import com.vallelix.signIn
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
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComposeMessageActivityTest {
    private val backend = BackendStandIn()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.start()
        val main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
        val recipient = activity.findViewById<TextView>(R.id.composeRecipientTextView)
        waitFor { recipient.visibility != View.VISIBLE || recipient.text.startsWith("To: ") }
        return activity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Taps send once it is enabled and waits for the screen to close with OK. */
    private fun Activity.send() {
        val send = findViewById<View>(R.id.composeSendButton)
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    private fun newest(): JsonObject = backend.messages().last()

    @Test
    fun newUpdateGoesToTheDefaultRecipient() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "n1", true))
        val label = activity.findViewById<TextView>(R.id.composeRecipientTextView).text.toString()
        activity.type(R.id.composeBodyEditText, "Hello all")
        activity.send()
        assertEquals("Hello all", newest().str("body"))
        assertEquals("update", newest().str("messageType"))
        val recipient = newest().str("recipient")
        assertEquals(label, "To: " + backend.groups().single { it.str("eid") == recipient }.str("name"))
    }

    @Test
    fun newsIsPostedWithItsTitle() {
        val activity = open(ComposeNewsActivity.newNewsIntent(context, "n1", "n1", false))
        activity.type(R.id.composeTitleEditText, "Quarterly results")
        activity.type(R.id.composeBodyEditText, "We grew.")
        activity.send()
        assertEquals(listOf("news", "Quarterly results", "We grew."), listOf("messageType", "title", "body").map { newest().str(it) })
    }

    @Test
    fun aPollIsPostedWithItsAnswersTheBlankOneDropped() {
        val activity = open(ComposePollActivity.newPollIntent(context, "n1", "g1", true))
        activity.type(R.id.composeTitleEditText, "Drinks?")
        val answers = activity.findViewById<RecyclerView>(R.id.composeAnswersRecyclerView)
        listOf("Tea", "Coffee", " ").forEachIndexed { index, text ->
            waitFor { answers.childCount > index }
            answers.getChildAt(index).findViewById<EditText>(R.id.textInputEditText).setText(text)
        }
        activity.send()
        val poll = newest()
        assertEquals("Drinks?", poll.str("title"))
        assertEquals(listOf("Tea", "Coffee"), poll.getAsJsonArray("answers").map { it.asJsonObject.str("title") })
    }

    @Test
    fun aPickedImageUploadsThenGoesWithTheUpdate() {
        val activity = open(ComposeMessageActivity.newUpdateIntent(context, "n1", "g1", true))
        activity.findViewById<View>(R.id.composeAttachButton).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_add_image, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        val image = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        activity.send()
        val fileEid = newest().getAsJsonArray("attachments").single().asString
        assertEquals("image/png", backend.state.getAsJsonObject("uploads").getAsJsonObject(fileEid).getAsJsonObject("file").str("mimeType"))
    }
}
