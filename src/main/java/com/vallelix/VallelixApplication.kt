/*
 * Starts the app: it fills its own injected fields from the Dagger component, then keeps analytics
 * set up from the stored tracking entry, the feature toggles and the active profile's consent. It
 * also serves the injector that activities and fragments are injected through.
 */
package com.vallelix

import android.app.Application
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.usecase.kvi.Analytics
import com.vallelix.usecase.kvi.TrackingModel
import com.vallelix.util.combineLatestWithPair
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/** The app's start: builds the dependency graph and hands it to activities and fragments. */
class VallelixApplication : Application(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var trackingRepository: TrackingRepository
    @Inject lateinit var featureToggleRepository: FeatureToggleRepository
    @Inject lateinit var dbHandler: IDBHandler

    override fun onCreate() {
        super.onCreate()
        // This must run before any use of the lateinit fields below, because reading one earlier
        // throws.
        DaggerAppComponent.factory().create(this).inject(this)
        // Analytics follow the user's tracking consent: set up with the stored tracking entry and again whenever it changes.
        combineLatestWithPair(trackingRepository.observeTrackingEntry(), featureToggleRepository.observeCombinedToggles())
            .subscribe { (entry, toggles) ->
                val accepted = dbHandler.activeProfileUser?.trackingBehaviour == UserResponse.TrackingBehaviour.ACCEPTED
                // Consent is read from the active profile at each emission and is not observed, so
                // a change to it alone does not call init again. A missing tracking id is sent as
                // an empty string.
                analytics.init(TrackingModel.MixPanel(toggles.trackingUsers, accepted, entry.trackingId.orEmpty(), entry.properties))
            }
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector
}
