package com.vallelix.ui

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

@RunWith(RobolectricTestRunner::class)
class MessageLinkTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun tappingASameHostMessageLinkOpensThatMessage() {
        val list = openMainScreen("bram", "secret2").findViewById<RecyclerView>(R.id.recyclerView)
        var body: TextView? = null
        waitFor {
            body = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message_body_text) }
                .firstOrNull { it?.text?.startsWith("Kick-off") == true }
            body != null
        }
        val text = body!!.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(body!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val started = shadowOf(RuntimeEnvironment.getApplication())
        var opened: Intent? = null
        waitFor {
            opened = generateSequence { started.nextStartedActivity }
                .firstOrNull { it.component?.className == UpdateDetailActivity::class.java.name }
            opened != null
        }
        assertEquals("m1", opened!!.getStringExtra("MESSAGE_EID"))
    }
}
