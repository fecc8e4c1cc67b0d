/*
 * Checks what tapping a link inside a message body does: each test signs in, finds the timeline
 * row whose body starts with a fixed prefix, taps one of its ClickableSpans and inspects the
 * effect. tapLink and started share only the application's shadow, which records every activity
 * start app-wide, so started drains that record until it reaches the class it wants. The
 * conversation test continues past the tap: it builds the started InboxActivity, opens that
 * conversation's settings, renames the chat, and checks both the backend's JSON state and the
 * toolbar after a pause and resume. The file test reads the DownloadManager shadow instead of
 * started activities.
 */
package com.vallelix.ui

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.openMainScreen
import com.vallelix.ui.activities.ChatSettingsActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.ui.activities.UpdateDetailActivity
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
import java.time.Duration

/** Links on the network's own host in a message body (seeded m12, which bram sees): they open in the app. */
@RunWith(RobolectricTestRunner::class)
class MessageLinkTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own backend,
     * started in start and shut down in stop.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Taps the [index]th link of m12's body on the timeline. */
    private fun tapLink(index: Int) {
        // Only the children the RecyclerView has currently laid out are searched, so the target
        // row must be among the attached views.
        val list = openMainScreen("bram", "secret2").findViewById<RecyclerView>(R.id.recyclerView)
        var body: TextView? = null
        waitFor {
            // The block both records the matching body and reports success, so after waitFor
            // returns, body holds the value from the last evaluation.
            body = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message_body_text) }
                .firstOrNull { it?.text?.startsWith("Kick-off") == true }
            body != null
        }
        val text = body!!.text as Spanned
        // Spans are sorted by start offset so that index counts links from left to right: in these
        // tests 0 opens a message, 1 downloads a file and 2 opens a conversation.
        text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }[index].onClick(body!!)
        // Advances the main looper by 200 ms so that work posted by onClick runs before the caller
        // looks for its effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The screen of class [screen] that the app starts next. */
    private fun started(screen: Class<*>): Intent {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var opened: Intent? = null
        waitFor {
            // nextStartedActivity removes each intent it returns and gives null once the record is
            // empty, which ends the sequence; starts of other classes, such as the main screen,
            // are consumed and skipped.
            opened = generateSequence { started.nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            opened != null
        }
        return opened!!
    }

    @Test
    fun aMessageLinkOpensThatMessage() {
        tapLink(0)
        assertEquals("m1", started(UpdateDetailActivity::class.java).getStringExtra("MESSAGE_EID"))
    }

    @Test
    fun aConversationLinkOpensTheConversationWhoseSettingsRenameIt() {
        tapLink(2)
        // Robolectric only records the start, so the captured intent is used to build a real
        // InboxActivity.
        val conversation = Robolectric.buildActivity(InboxActivity::class.java, started(InboxActivity::class.java)).setup().visible()
        val toolbar = conversation.get().findViewById<Toolbar>(R.id.toolbar)
        waitFor { toolbar.title == "Lunch club" }
        assertEquals(1, conversation.get().findViewById<ViewGroup>(R.id.composeCommentContainer).childCount)

        // chatSettings is the toolbar entry, and the intent it starts must carry conv1 as
        // CONVERSATION_ID.
        toolbar.menu.performIdentifierAction(R.id.chatSettings, 0)
        val intent = started(ChatSettingsActivity::class.java)
        assertEquals("conv1", intent.getStringExtra("CONVERSATION_ID"))
        val settings = Robolectric.buildActivity(ChatSettingsActivity::class.java, intent).setup().visible().get()
        waitFor { settings.findViewById<TextView>(R.id.titleTextView).text.isNotEmpty() }
        shadowOf(settings).clickMenuItem(R.id.edit)
        settings.findViewById<EditText>(R.id.titleEditText).setText("Team lunch")
        shadowOf(settings).clickMenuItem(R.id.done)
        // The rename counts as saved only once the first entry of the backend's conversations
        // array has the new title.
        waitFor { backend.state.getAsJsonArray("conversations")[0].asJsonObject.get("title").asString == "Team lunch" }

        // The conversation screen stays open during the rename, so the test relies on the pause
        // and resume to bring the new title into its toolbar.
        conversation.pause().resume()
        waitFor { toolbar.title == "Team lunch" }
    }

    @Test
    fun aFileLinkDownloadsTheFile() {
        tapLink(1)
        // Downloads are checked through the DownloadManager shadow, which counts the requests that
        // were enqueued.
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        waitFor { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        // The expected URI is the server base from the system property followed directly by the
        // file path, so the property value must end with a slash.
        assertEquals(System.getProperty(BackendStandIn.SERVER_PROPERTY) + "networks/n1/spotlight/files/f1", request.uri.toString())
        assertEquals("holidays.pdf", request.title)
    }
}
