package com.vallelix.ui

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.openMainScreen
import com.vallelix.ui.activities.UpdateDetailActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Links on the network's own host in a message body (seeded m12, which bram sees): they open in the app. */
@RunWith(RobolectricTestRunner::class)
class MessageLinkTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Taps the [index]th link of m12's body on the timeline. */
    private fun tapLink(index: Int) {
        val list = openMainScreen("bram", "secret2").findViewById<RecyclerView>(R.id.recyclerView)
        var body: TextView? = null
        waitFor {
            body = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message_body_text) }
                .firstOrNull { it?.text?.startsWith("Kick-off") == true }
            body != null
        }
        val text = body!!.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }[index].onClick(body!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun aMessageLinkOpensThatMessage() {
        tapLink(0)
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var opened: Intent? = null
        waitFor {
            opened = generateSequence { started.nextStartedActivity }
                .firstOrNull { it.component?.className == UpdateDetailActivity::class.java.name }
            opened != null
        }
        assertEquals("m1", opened!!.getStringExtra("MESSAGE_EID"))
    }

    @Test
    fun aFileLinkDownloadsTheFile() {
        tapLink(1)
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        waitFor { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(System.getProperty(BackendStandIn.SERVER_PROPERTY) + "networks/n1/spotlight/files/f1", request.uri.toString())
        assertEquals("holidays.pdf", request.title)
    }
}
