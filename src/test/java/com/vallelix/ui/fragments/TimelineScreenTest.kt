package com.vallelix.ui.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendStandIn
import backend.message
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.signIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.models.Message
import com.vallelix.ui.view.ExpandableFab
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Signs in and opens the main screen, once its timeline shows messages. */
    private fun timelineOf(username: String, password: String): MainActivity {
        val login = signIn(username, password)
        waitFor { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().visible().get()
        waitFor { messages(main).isNotEmpty() }
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)
    private fun adapter(main: MainActivity) = list(main).adapter as DelegatableAdapter
    private fun messages(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? DelegatableAdapter)?.items.orEmpty()
            .filterIsInstance<Message>()

    @Test
    fun networkTimelineShowsEachKindOfTileAndPagesOlderItems() {
        val main = timelineOf("anna", "secret1")
        val types = messages(main).map { it.type }.toSet()
        listOf(MessageModel.Type.UPDATE, MessageModel.Type.APP_UPDATE, MessageModel.Type.NEWS,
            MessageModel.Type.EVENT, MessageModel.Type.POLL).forEach { assertTrue("$it shown", it in types) }
        assertEquals(10, messages(main).size)

        list(main).scrollToPosition(adapter(main).itemCount - 1)
        waitFor { messages(main).size > 10 }
        assertEquals("m7", messages(main).last().eid)
    }

    @Test
    fun pullToRefreshReloadsAndTheFabOffersTheServersComposeOptions() {
        val main = timelineOf("anna", "secret1")
        val fab = main.findViewById<ExpandableFab>(R.id.mainFab)
        waitFor { fab.state is FabState.MULTIPLE }
        assertEquals(listOf(FabAction.POLL, FabAction.UPDATE, FabAction.NEWS), (fab.state as FabState.MULTIPLE).actions)

        backend.message("m1")!!.addProperty("body", "Edited")
        main.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).let { it.isRefreshing = true }
        // the listener SwipeRefreshLayout calls when the user pulls
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(main.findViewById(R.id.pullToRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { messages(main).any { it.eid == "m1" && it.toString().contains("Edited") } }
    }

    @Test
    fun tappingATileOpensItsDetailScreen() {
        val main = timelineOf("anna", "secret1")
        val expected = mapOf(
            "m1" to "UpdateDetailActivity", "m6" to "UpdateDetailActivity", "m2" to "NewsDetailActivity",
            "m4" to "EventDetailActivity", "m3" to "PollDetailActivity"
        )
        expected.forEach { (eid, screen) ->
            val position = adapter(main).items.indexOfFirst { (it as? Message)?.eid == eid }
            list(main).scrollToPosition(position)
            waitFor { list(main).findViewHolderForAdapterPosition(position) != null }
            list(main).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen, intent.component!!.shortClassName.substringAfterLast('.'))
            assertEquals(eid, intent.extras!!.keySet().map { intent.extras!!.get(it) }.first { it == eid })
        }
    }
}
