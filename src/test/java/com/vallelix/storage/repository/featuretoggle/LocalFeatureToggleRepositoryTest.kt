/*
 * Builds the app's Dagger graph on the Robolectric application and checks that apply, given a
 * transform of the current toggles, stores the result so a later get returns multiplePins set.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.dagger.DaggerAppComponent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalFeatureToggleRepositoryTest {
    @Test
    fun applySavesTheChangedToggles() {
        val repository = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).localFeatureToggleRepository()
        // The block runs with the current toggles as receiver and returns a changed copy.
        repository.apply { copy(multiplePins = true) }
        assertTrue(repository.get().blockingGet().multiplePins)
    }
}
