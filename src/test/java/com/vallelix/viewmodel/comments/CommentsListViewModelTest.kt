package com.vallelix.viewmodel.comments

import androidx.appcompat.widget.Toolbar
import backend.BackendStandIn
import backend.message
import com.vallelix.openMainScreen
import com.vallelix.resumedOwner
import com.vallelix.signIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.viewmodel.update.UpdateDetailViewModel
import com.vallelix.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import nl.vallelix.facilicom.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentsListViewModelTest {
    private val backend = BackendStandIn()
    private val owner = resumedOwner()
    private val states = mutableListOf<CommentsListState>()
    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        backend.start()
        // the main screen makes the network the active one, which the comments list reads
        main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * The comments of update m1, as its detail screen opens them: the update first, then its comments. The view models
     * come from the app's own graph, as the screens' do, so that what the live updates store reaches their lists too.
     */
    private fun commentsOfM1(): CommentsListViewModel {
        val factory = main.viewModelFactory
        factory.create(UpdateDetailViewModel::class.java).loadUpdate("n1", "m1")
        return factory.create(CommentsListViewModel::class.java).also { vm ->
            vm.observeUiState(owner) { states += it }
            vm.init("n1", "m1")
            waitFor { states.lastOrNull()?.let { it.comments.size == 2 && !it.isLoading } == true }
        }
    }

    @Test
    fun commentsOfAnUpdateLoadOldestFirst() {
        commentsOfM1()
        val loaded = states.last()
        assertEquals(listOf("Glad to be here.", "Coffee is on the second floor."), loaded.comments.map { it.body.fullText })
        assertEquals(true, loaded.showComments)
        assertFalse(loaded.hasMore)
    }

    @Test
    fun likingAndDeletingACommentReachTheServerAndTheList() {
        val viewModel = commentsOfM1()
        viewModel.toggleLike("n1", states.last().comments[1])
        waitFor { states.last().comments[1].isLiked }
        assertEquals("u1", backend.message("c2")!!.getAsJsonArray("likers").single().asString)

        viewModel.deleteComment("n1", "c1")
        waitFor { states.last().comments[0].isDeleted }
        assertEquals("author", backend.message("c1")!!.get("deletedBy").asString)
    }
}
