/*
 * Tests FragmentBridgeViewModel, which keeps each screen's latest ActivityConfiguration under an
 * int key for the host and passes FAB clicks to screens as events that are read once.
 */
package com.vallelix.viewmodel

import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FragmentBridgeViewModelTest {

    @Test
    fun hostSeesEveryScreensLatestConfigurationAndScreenGetsEachFabClickOnce() {
        // The resumed LoginActivity serves only as lifecycle owner, so the observers are active
        // and receive values.
        val owner = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val bridge = FragmentBridgeViewModel()

        var configurations = emptyMap<Int, ActivityConfiguration>()
        bridge.observeActivityConfigurations(owner) { configurations = it }
        val timeline = ActivityConfiguration("Timeline", 4f, FabState.NONE, false)
        val featured = ActivityConfiguration("Featured", 4f, FabState.NONE, false)
        bridge.updateActivityConfiguration(1, timeline)
        bridge.updateActivityConfiguration(2, featured)
        val withFab = timeline.copy(fab = FabState.MULTIPLE(listOf(FabAction.UPDATE, FabAction.POLL)))
        // A second update for key 1 replaces its entry, and key 2 keeps its own.
        bridge.updateActivityConfiguration(1, withFab)
        assertEquals(mapOf(1 to withFab, 2 to featured), configurations)

        val clicks = mutableListOf<FabAction>()
        // fabAction.get(calls) yields the click the first time it is read and null after that, so
        // the later observer does not count it again.
        bridge.observeActivityCalls(owner) { calls -> calls.fabAction.get(calls)?.let { clicks += it } }
        bridge.onFabClicked(FabAction.POLL)
        // A recreated screen view starts observing again: the earlier click is not replayed.
        bridge.observeActivityCalls(owner) { calls -> calls.fabAction.get(calls)?.let { clicks += it } }
        assertEquals(listOf(FabAction.POLL), clicks)
    }
}
