package com.vallelix.ui.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.signIn
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        val bodies = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id.message_body_text).text.toString() } }
        waitFor { bodies().size == 2 && bodies().none { it.isEmpty() } }
        assertEquals(listOf("Welcome to the new network, everyone!", "Welcome, everyone!"), bodies())
    }
}
