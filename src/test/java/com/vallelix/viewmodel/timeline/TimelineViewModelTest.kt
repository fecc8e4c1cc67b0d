package com.vallelix.viewmodel.timeline

import androidx.appcompat.widget.Toolbar
import backend.BackendStandIn
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.resumedOwner
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.ui.models.HasDate
import com.vallelix.openMainScreen
import com.vallelix.settle
import com.vallelix.signIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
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

@RunWith(RobolectricTestRunner::class)
class TimelineViewModelTest {
    private val backend = BackendStandIn()
    private val owner = resumedOwner()
    private val states = mutableListOf<TimelineState>()
    private val fabs = mutableListOf<FabState>()

    @Before
    fun signIn() {
        backend.start()
        // the main screen stores the network, its group types and the user's groups
        val main = openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    // the local toggle that a development build's settings set
    private fun viewModel(multiplePins: Boolean = false): TimelineViewModel =
        viewModelWithToggles(LocalFeatureToggleModel(multiplePins = true).takeIf { multiplePins }).first

    /** A view model of a graph of its own, and that graph's local toggles once their first load is done, with [saved] saved. */
    private fun viewModelWithToggles(saved: LocalFeatureToggleModel? = null): Pair<TimelineViewModel, LocalFeatureToggleRepository> {
        val component = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication())
        // saved once the repository's own first load is done, which would otherwise overwrite it
        val toggles = component.localFeatureToggleRepository().also { it.get().blockingGet(); saved?.let(it::save) }
        val vm = component.viewModelFactory().create(TimelineViewModel::class.java).also { vm ->
            vm.observeUiState(owner) { states += it; it.fabState.get(it)?.let(fabs::add) }
            // this graph learns the network's feature toggles once something observes the active network, as the
            // link handling does
            vm.handleUrlClick("https://example.org/")
        }
        return vm to toggles
    }

    @Test
    fun networkTimelineShowsItsMessagesAndPagesOlderOnes() {
        val vm = viewModel()
        vm.initTimeline("n1", null, null)
        waitFor { states.last().let { !it.isLoading && it.items.isNotEmpty() } }
        // newest first, a page of ten, the pinned group update among them
        assertEquals(listOf("m6", "m5", "m4", "m3", "m2", "m1", "m11", "m10", "m9", "m8"), states.last().items.map { it.eid })
        assertEquals(null, states.last().pinnedDummyUiModel)

        // the next page starts before the last shown message, as the list asks when scrolled to its end
        vm.loadMore("n1", null, null, (states.last().items.last() as HasDate).sortedDate)
        waitFor { states.last().items.size == 11 }
        assertEquals("m7", states.last().items.last().eid)
    }

    @Test
    fun pinnedMessagesFormTheirOwnRowWithMultiplePins() {
        viewModel(multiplePins = true).initTimeline("n1", null, null)
        waitFor { states.last().pinnedDummyUiModel != null }
        assertEquals(listOf("m5"), states.last().pinnedDummyUiModel!!.pinnedMessages.map { it.eid })
    }

    @Test
    fun composeOptionsOfferWhatTheNetworkAndTheUsersGroupsAllow() {
        // news from the network's permissions; polls and updates only through a group Anna may post to
        viewModel().loadComposeOptions("n1", null, null)
        waitFor { fabs.isNotEmpty() }
        assertEquals(FabState.MULTIPLE(listOf(FabAction.POLL, FabAction.UPDATE, FabAction.NEWS)), fabs.last())
    }

    @Test
    fun aRefusedReloadKeepsTheStoredTimelineAndShowsTheFailure() {
        val vm = viewModel()
        vm.initTimeline("n1", null, null)
        waitFor { states.last().let { !it.isLoading && it.items.isNotEmpty() } }
        val shown = states.last().items.map { it.eid }
        backend.override("GET", "networks/{n}/timeline/") { error(500, "X") }
        vm.loadMore("n1", null, null, null)
        waitFor { states.last().isError }
        assertEquals(shown, states.last().items.map { it.eid })
    }

    @Test
    fun withThePostableTypesEndpointAnotherUsersTimelineOffersAChat() {
        val (vm, toggles) = viewModelWithToggles()
        toggles.save(LocalFeatureToggleModel(postableOptionsEndpoint = true))
        vm.loadComposeOptions("n1", null, "u2")
        waitFor { fabs.lastOrNull() == FabState.SINGLE(FabAction.START_CHAT) }
    }

    @Test
    fun composeOptionsAskedAgainAreFetchedOnceWhenTheTogglesChange() {
        val (vm, toggles) = viewModelWithToggles()
        // as a second pull to refresh asks
        vm.loadComposeOptions("n1", null, null)
        vm.loadComposeOptions("n1", null, null)
        waitFor { fabs.isNotEmpty() }
        settle()
        val before = fabs.size
        toggles.save(LocalFeatureToggleModel(postableOptionsEndpoint = true))
        waitFor { fabs.size > before }
        settle()
        assertEquals(before + 1, fabs.size)
    }
}
