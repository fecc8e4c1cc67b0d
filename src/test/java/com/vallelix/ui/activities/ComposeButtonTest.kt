/*
 * Reaches a user's profile or a group's screen from the timeline by tapping a message header link
 * or an avatar. It then checks which actions the screen's expandable compose button offers, and
 * follows one of them. Every screen after the main one comes from an intent the previous tap
 * recorded, which started turns into a real, shown activity. row, tapHeader, offered, compose and
 * sendUpdate build on each other in that order. Results are checked in the backend's stored
 * messages and conversations, and in the Message items of the screens' adapters.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.messages
import com.github.clans.fab.FloatingActionButton
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.openMainScreen
import com.vallelix.ui.models.Message
import com.vallelix.ui.view.ExpandableFab
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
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

/** The compose button of a user's profile and of a group's screen, reached from the timeline's message headers. */
@RunWith(RobolectricTestRunner::class)
class ComposeButtonTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** The screen the last tap started, shown. */
    @Suppress("UNCHECKED_CAST")
    private fun started(): Activity {
        var intent: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().visible().get()
    }

    /**
     * Gives an empty list when the screen has no recyclerView or its adapter is not a
     * DelegatableAdapter, and keeps only the Message items.
     */
    private fun messages(screen: Activity) =
        (screen.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? DelegatableAdapter)?.items.orEmpty().filterIsInstance<Message>()

    /** The row of the message [eid] on the screen's timeline. */
    private fun row(screen: Activity, eid: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { messages(screen).any { it.eid == eid } }
        // The adapter's items can include entries that are not messages, so the index found here
        // is the adapter position to scroll to.
        val position = (list.adapter as DelegatableAdapter).items.indexOfFirst { (it as? Message)?.eid == eid }
        list.scrollToPosition(position)
        // The view holder exists only once the scrolled-to row is laid out, so it is awaited
        // before its view is used.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the author's name (the header's first link) or the recipient (its last) and shows the screen it opens. */
    private fun tapHeader(screen: Activity, eid: String, recipient: Boolean): Activity {
        val header = row(screen, eid).findViewById<TextView>(R.id.messageHeaderTextView)
        val text = header.text as Spanned
        // Spans are sorted by start offset, so the first is the author link and the last is the
        // recipient link.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        (if (recipient) links.last() else links.first()).onClick(header)
        return started()
    }

    /** The actions the screen's compose button offers, once it shows. */
    private fun offered(screen: Activity): List<FabAction> {
        val fab = screen.findViewById<ExpandableFab>(R.id.targetFab)
        // NONE is treated as the button not having its actions yet, so the wait lasts until it
        // shows with a single action or several.
        waitFor { fab.isShown && fab.state !is FabState.NONE }
        return when (val state = fab.state) {
            is FabState.SINGLE -> listOf(state.action)
            is FabState.MULTIPLE -> state.actions
            else -> emptyList()
        }
    }

    /** Taps the compose button, and in its menu, when it opens one, the entry of [action]; shows the screen it opens. */
    private fun compose(screen: Activity, action: FabAction): Activity {
        val fab = screen.findViewById<ExpandableFab>(R.id.targetFab)
        // The main button is the one without a label; the menu entries carry their action's label.
        val buttons = (0 until fab.childCount).map { fab.getChildAt(it) }.filterIsInstance<FloatingActionButton>()
        buttons.first { it.labelText.isNullOrEmpty() }.performClick()
        // With a single action the first tap acts directly; with several it opens a menu, and the
        // entry whose label matches action.label is tapped, so that label must be non-null.
        if (fab.state is FabState.MULTIPLE) buttons.first { it.labelText == screen.getString(action.label!!) }.performClick()
        return started()
    }

    /** Sends [body] from the update composer, which closes. */
    private fun sendUpdate(composer: Activity, body: String) {
        composer.findViewById<EditText>(R.id.composeBodyEditText).setText(body)
        val send = composer.findViewById<View>(R.id.composeSendButton)
        // The send button is awaited until enabled, which the composer allows only once the body
        // is acceptable.
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { composer.isFinishing }
    }

    @Test
    fun onAnotherUsersProfileTheComposeButtonStartsAChatWithThatUser() {
        val main = openMainScreen("anna", "secret1")
        val profile = tapHeader(main, "m1", recipient = false)
        // Another user's profile offers both starting a chat and posting an update.
        assertEquals(setOf(FabAction.START_CHAT, FabAction.UPDATE), offered(profile).toSet())

        val chat = compose(profile, FabAction.START_CHAT)
        waitFor { chat.findViewById<Toolbar>(R.id.toolbar).title == "Bram Jansen" }
        val field = chat.findViewById<EditText>(R.id.commentContentEditText)
        val send = chat.findViewById<View>(R.id.commentSendImageButton)
        // Blank text must leave the send button disabled.
        field.setText("  ")
        assertFalse(send.isEnabled)
        field.setText("Hi Bram")
        waitFor { send.isEnabled }
        send.performClick()
        // The cleared field is what marks the chat message as sent.
        waitFor { field.text.isEmpty() }

        val sent = backend.messages().single { it.get("body")?.asString == "Hi Bram" }
        // The sent message must be private and authored by u1, and its recipient is the id of the
        // conversation checked below.
        assertEquals(listOf("private", "u1"), listOf(sent.get("messageType").asString, sent.get("author").asString))
        val conversation = backend.state.getAsJsonArray("conversations").map { it.asJsonObject }
            .single { it.get("eid").asString == sent.get("recipient").asString }
        // The new conversation holds exactly u1 and u2.
        assertEquals(setOf("u1", "u2"), conversation.getAsJsonArray("participants").map { it.asString }.toSet())
        val again = openMainScreen("anna", "secret1")
        waitFor { messages(again).isNotEmpty() }
        // The private message must appear neither on the first timeline nor on a freshly opened
        // one.
        assertFalse(listOf(main, again).any { timeline -> messages(timeline).any { it.eid == sent.get("eid").asString } })
    }

    @Test
    fun onOnesOwnProfileTheComposeButtonPostsAnUpdateThatShowsThere() {
        val main = openMainScreen("anna", "secret1")
        // Tapping the avatar on m5 leads to the signed-in user's own profile, which offers only an
        // update.
        row(main, "m5").findViewById<View>(R.id.messageAvatarImageView).performClick()
        val profile = started()
        assertEquals(listOf(FabAction.UPDATE), offered(profile))

        sendUpdate(compose(profile, FabAction.UPDATE), "Back from holiday")
        // The new update must become the first message on the profile's list.
        waitFor { messages(profile).firstOrNull()?.toString()?.contains("Back from holiday") == true }
    }

    @Test
    fun onAGroupsScreenTheComposeButtonPostsToTheGroup() {
        val main = openMainScreen("anna", "secret1")
        // The last link in m3's header is the group, whose screen offers both an update and a
        // poll.
        val sales = tapHeader(main, "m3", recipient = true)
        assertEquals(setOf(FabAction.UPDATE, FabAction.POLL), offered(sales).toSet())

        val composer = compose(sales, FabAction.UPDATE)
        val to = composer.findViewById<TextView>(R.id.composeRecipientTextView)
        // The composer opened from the group screen must already be addressed to that group.
        waitFor { to.text.toString() == composer.getString(R.string.TARGET_RECIPIENT_LABEL, "Sales") }
        sendUpdate(composer, "Quarter closed")
        // The stored update's recipient must be g1, the group the screen shows.
        assertEquals("g1", backend.messages().single { it.get("body")?.asString == "Quarter closed" }.get("recipient").asString)
        waitFor { messages(sales).firstOrNull()?.toString()?.contains("Quarter closed") == true }
    }
}
