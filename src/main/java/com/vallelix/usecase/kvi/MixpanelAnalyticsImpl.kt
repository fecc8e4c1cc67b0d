/*
 * Forwards analytics events to a Mixpanel instance built from the context's token, and opts in or
 * out of tracking based on the model given to init. init must run first, because logEvent,
 * sendEvents and clearAll read the stored model and do nothing when it is missing. Whether
 * tracking was last enabled is written to SharedStorageUtils, so later calls can reset or opt out
 * even after the current model disables tracking. In init, clearAll, logEvent and sendEvents,
 * calls on the instance run inside a lock on that instance.
 */
package com.vallelix.usecase.kvi

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.vallelix.Environment
import com.vallelix.extensions.toJSONObject
import com.vallelix.util.SharedStorageUtils
import org.json.JSONObject

/**
 * Responsible for forwarding events to Mixpanel, opting in or out of tracking
 * and flushing events
 */
class MixpanelAnalyticsImpl(
    private val environment: Environment,
    private val mixpanelContext: MixpanelContext,
    private val context: Context,
    private val sharedStorageUtils: SharedStorageUtils
) : Analytics {

    /**
     * Set only by init and only for a MixPanel model, and null until then.
     */
    private var trackingModel: TrackingModel.MixPanel? = null

    override fun init(trackingModel: TrackingModel) {
        // Any other model type is ignored and leaves the stored model as it was.
        if (trackingModel !is TrackingModel.MixPanel) return
        this.trackingModel = trackingModel

        if (trackingModel.isTrackingEnabled) {
            val mixpanel = getMixpanelInstance()
            synchronized(mixpanel) {
                if (trackingModel.shouldTrack) {
                    val trackingId = trackingModel.trackingId
                    // Opts in again when the user had opted out or when the instance's distinct id
                    // differs from the tracking id, for example after a different user signs in.
                    // Calling init again with the same id does nothing here.
                    if (mixpanel.hasOptedOutTracking() || mixpanel.distinctId != trackingId) {
                        optInTracking(mixpanel, trackingId, trackingModel)
                    }
                } else if (!mixpanel.hasOptedOutTracking()) {
                    optOutOfTracking(mixpanel)
                }
            }
        } else {
            // With tracking disabled, Mixpanel is touched only if the stored flag says tracking
            // was enabled before.
            ensureOptedOut()
        }
    }

    override fun clearAll() {
        // Returns early when init never stored a MixPanel model.
        val isTrackingEnabled = trackingModel?.isTrackingEnabled ?: return
        // The stored flag also triggers a reset, so data kept from an earlier enabled session is
        // cleared even though the current model disables tracking.
        if (isTrackingEnabled || sharedStorageUtils.isMixpanelTrackingEnabled) {
            val mixpanel = getMixpanelInstance()
            synchronized(mixpanel) {
                mixpanel.reset()
            }
        }
        // Ensure they won't be able to track event anymore
        if (!isTrackingEnabled) {
            ensureOptedOut()
        }
    }

    override fun logEvent(event: Event, immediate: Boolean) {
        val isTrackingEnabled = trackingModel?.isTrackingEnabled == true
        if (isTrackingEnabled) {
            val mixpanel = getMixpanelInstance()
            synchronized(mixpanel) {
                if (!mixpanel.hasOptedOutTracking()) {
                    when (event) {
                        is Event.Test -> mixpanel.track("test")
                        is Event.SimpleEvent -> mixpanel.track(event.name, event.attributes?.toJSONObject())
                    }
                }
            }
        }
    }

    override fun sendEvents() {
        val isTrackingEnabled = trackingModel?.isTrackingEnabled == true
        if (isTrackingEnabled) {
            val mixpanel = getMixpanelInstance()
            synchronized(mixpanel) { if (!mixpanel.hasOptedOutTracking()) mixpanel.flush() }
        }
    }

    private fun getMixpanelInstance() = MixpanelAPI.getInstance(
        context,
        mixpanelContext.token, true
    )

    private fun optOutOfTracking(instance: MixpanelAPI) {
        instance.optOutTracking()
        // The persisted flag is what ensureOptedOut and clearAll check later.
        sharedStorageUtils.storeMixpanelTrackingEnabled(false)
    }

    private fun optInTracking(
        instance: MixpanelAPI,
        trackingId: String,
        trackingModel: TrackingModel.MixPanel
    ) {
        instance.optInTracking(trackingId)
        instance.people.identify(trackingId)
        // Super properties are attached to every event tracked after this call.
        instance.registerSuperProperties(getSuperProperties(trackingModel.properties))
        sharedStorageUtils.storeMixpanelTrackingEnabled(true)
    }

    private fun ensureOptedOut() {
        // Skips getting an instance at all when tracking was never recorded as enabled.
        if (sharedStorageUtils.isMixpanelTrackingEnabled) {
            val mixpanel = getMixpanelInstance()
            if (!mixpanel.hasOptedOutTracking()) {
                optOutOfTracking(mixpanel)
            }
        }
    }

    private fun getSuperProperties(properties: Map<String, String>?): JSONObject {
        val superProperties = JSONObject()
        // Caller entries go in first, so the default keys put below replace any caller entry with
        // the same name.
        properties?.entries?.forEach {
            superProperties.put(it.key, it.value)
        }
        // Some default properties
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        superProperties.put(SuperProperties.WHITE_LABEL_APP_NAME.property, "acme_production")
        superProperties.put(
            SuperProperties.APP_VERSION.property,
            "${packageInfo.versionName} (${PackageInfoCompat.getLongVersionCode(packageInfo)})"
        )
        superProperties.put(SuperProperties.PLATFORM.property, "Android")
        superProperties.put(SuperProperties.API_VERSION.property, "1.11.7")
        superProperties.put(SuperProperties.ENVIRONMENT.property, environment.name)
        return superProperties
    }
}
