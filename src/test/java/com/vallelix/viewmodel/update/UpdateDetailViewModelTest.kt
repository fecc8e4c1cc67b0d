/*
 * Tests for UpdateDetailViewModel.loadUpdate against BackendStandIn, after Anna signs in. A
 * successful load first emits a loading state, then shows the update and records Anna (u1) as a
 * reader on the server. Loading an unknown eid ends in a failed state whose error can be read
 * once.
 */
package com.vallelix.viewmodel.update

import com.vallelix.resumedOwner
import org.robolectric.RuntimeEnvironment
import backend.BackendStandIn
import backend.message
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.signIn
import com.vallelix.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateDetailViewModelTest {
    private val backend = BackendStandIn()
    private val owner = resumedOwner()

    @Before
    fun signIn() {
        backend.start()
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
    }

    @After
    fun stop() = backend.shutdown()

    private fun viewModel(states: MutableList<UpdateState>): UpdateDetailViewModel {
        val factory = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).viewModelFactory()
        // Each call builds its own Dagger graph and sends every emitted state to the caller's
        // list.
        return factory.create(UpdateDetailViewModel::class.java).also { vm -> vm.observeUiState(owner) { states += it } }
    }

    @Test
    fun loadShowsTheUpdateAndMarksItRead() {
        val states = mutableListOf<UpdateState>()
        viewModel(states).loadUpdate("n1", "m1")
        waitFor { states.last().let { it.update != null && !it.isLoading } }
        val loaded = states.last()
        assertTrue(states.first().isLoading)
        assertEquals("m1", loaded.update!!.eid)
        assertFalse(loaded.isLoadingFailed)
        assertNull(loaded.error.get(loaded))
        // Marking as read follows the load asynchronously, so the test waits on the server's
        // "readers" list.
        waitFor { backend.message("m1")!!.getAsJsonArray("readers")?.any { it.asString == "u1" } == true }
    }

    @Test
    fun failedLoadDeliversTheErrorOnce() {
        val states = mutableListOf<UpdateState>()
        viewModel(states).loadUpdate("n1", "missing")
        waitFor { states.last().isLoadingFailed }
        val failed = states.last()
        assertFalse(failed.isLoading)
        assertNull(failed.update)
        assertNotNull(failed.error.get(failed))
        // A copy of the failed state gives no error, so a re-emitted copy shows the failure no
        // more than once.
        assertNull(failed.error.get(failed.copy()))
    }
}
