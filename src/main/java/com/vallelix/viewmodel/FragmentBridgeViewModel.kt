package com.vallelix.viewmodel

import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.view.FabAction
import com.vallelix.viewmodel.rx.OneShot
import javax.inject.Inject

/**
 * Links a [BridgeViewModel] host activity and its screens: each screen publishes its configuration under its
 * screen id, and the host passes FAB clicks back.
 */
class FragmentBridgeViewModel @Inject constructor() : ViewModel() {

    class ActivityCalls(val fabAction: OneShot<FabAction>)

    private val configurations = MutableLiveData<Map<Int, ActivityConfiguration>>(emptyMap())
    private val activityCalls = MutableLiveData<ActivityCalls>()

    fun updateActivityConfiguration(@IdRes screenId: Int, configuration: ActivityConfiguration) {
        configurations.value = configurations.value.orEmpty() + (screenId to configuration)
    }

    /** For the host: the latest configuration of every screen, by screen id. */
    fun observeActivityConfigurations(owner: LifecycleOwner, observer: (Map<Int, ActivityConfiguration>) -> Unit) {
        configurations.observe(owner, Observer { observer(it) })
    }

    /** For the host: the FAB was clicked while a screen showed [fabAction]. */
    fun onFabClicked(fabAction: FabAction) {
        activityCalls.value = ActivityCalls(OneShot(fabAction))
    }

    /** A screen gets the calls made from now on; a recreated view is not handed an earlier click again. */
    fun observeActivityCalls(owner: LifecycleOwner, observer: (ActivityCalls) -> Unit) {
        val earlier = activityCalls.value
        activityCalls.observe(owner, Observer { if (it !== earlier) observer(it) })
    }
}
