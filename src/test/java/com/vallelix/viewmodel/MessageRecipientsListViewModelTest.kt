/*
 * Tests paging of a message's recipients. initRecipients loads the first page, and loadMore, given
 * the number of items already shown as offset, appends the next page until isLastPage is set. Each
 * state the view model emits is recorded, and the latest one is checked.
 */
package com.vallelix.viewmodel

import backend.BackendStandIn
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.module.data.model.domain.RecipientModel.Type.GROUP
import com.vallelix.module.data.model.domain.RecipientModel.Type.USER
import com.vallelix.resumedOwner
import com.vallelix.signIn
import com.vallelix.viewmodel.recipients.MessageRecipientsListState
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import com.vallelix.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageRecipientsListViewModelTest {
    private val backend = BackendStandIn().start()
    private val owner = resumedOwner()
    private val states = mutableListOf<MessageRecipientsListState>()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun firstPageListsRecipientsAndTheNextPageAddsTheRest() {
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
        val factory = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).viewModelFactory()
        val viewModel = factory.create(MessageRecipientsListViewModel::class.java)
        viewModel.observeUiState(owner) { states += it }

        // m5 went to three groups and two users; a page holds three
        viewModel.initRecipients("n1", "m5")
        // isLoading turning false marks that the page has arrived.
        waitFor { !states.last().isLoading }
        assertEquals(listOf("Sales" to GROUP, "Engineering" to GROUP, "Lunch club" to GROUP),
            states.last().items.map { it.name to it.type })
        assertFalse(states.last().isLastPage)

        // The offset is 3, the size of the first page.
        viewModel.loadMore("n1", "m5", states.last().items.size)
        waitFor { !states.last().isLoading }
        // The first page's groups stay in front, and the two users follow them.
        assertEquals(listOf("g1", "g2", "g3", "u2", "u3"), states.last().items.map { it.eid })
        assertEquals(listOf(USER, USER), states.last().items.drop(3).map { it.type })
        assertTrue(states.last().isLastPage)
    }
}
