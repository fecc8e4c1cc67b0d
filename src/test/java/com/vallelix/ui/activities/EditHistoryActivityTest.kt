/*
 * Opens the edit history of message m1 in network n1 and checks its versions. The first test
 * expects the current text and one earlier version, in that order. The second test edits m1
 * through the composer, then expects three versions whose times run newest first. Both tests start
 * by signing in and waiting for the sign-in screen to finish; the second also signs in as another
 * account before editing.
 */
package com.vallelix.ui.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.signIn
import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class EditHistoryActivityTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun listsTheCurrentVersionAndTheEarlierOnes() {
        val intent = EditHistoryActivity.getIntent(RuntimeEnvironment.getApplication(), "n1", "m1")
        val activity = Robolectric.buildActivity(EditHistoryActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads the bound rows; the wait also requires that none is still empty, so no row is read
        // before its text is set.
        val bodies = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id.message_body_text).text.toString() } }
        waitFor { bodies().size == 2 && bodies().none { it.isEmpty() } }
        assertEquals(listOf("Welcome to the new network, everyone!", "Welcome, everyone!"), bodies())
    }

    @Test
    fun eachVersionShowsItsOwnTime() {
        // The edit is made after signing in as the second account, whose composer is expected to
        // load m1's current text.
        val author = signIn("bram", "secret2")
        waitFor { author.isFinishing }
        val edit = Robolectric.buildActivity(ComposeMessageActivity::class.java,
            ComposeMessageActivity.editUpdateIntent(RuntimeEnvironment.getApplication(), "n1", "m1")).setup().visible().get()
        val body = edit.findViewById<EditText>(R.id.composeBodyEditText)
        waitFor { body.text.isNotEmpty() }
        body.setText("Welcome to the network, all!")
        val send = edit.findViewById<View>(R.id.composeSendButton)
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { edit.isFinishing }

        val intent = EditHistoryActivity.getIntent(RuntimeEnvironment.getApplication(), "n1", "m1")
        val activity = Robolectric.buildActivity(EditHistoryActivity::class.java, intent).setup().visible().get()
        val versions = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as DelegatableAdapter
        // The fresh edit is added to the two versions seen before, making three.
        waitFor { versions.items.size == 3 }
        // Times come from the adapter's models, not from row text, so they can be compared as
        // instants.
        val times = versions.items.map { (it as EditHistoryUiModel).date.toInstant() }
        // The newest entry is the edit just made, so its time must fall within the last minute.
        assertTrue(times[0] > Instant.now().minusSeconds(60))
        // The two older entries keep their seeded times, newest first.
        assertEquals(listOf("2026-12-10T08:10:00Z", "2026-12-10T08:00:00Z"), times.drop(1).map { it.toString() })
    }
}
