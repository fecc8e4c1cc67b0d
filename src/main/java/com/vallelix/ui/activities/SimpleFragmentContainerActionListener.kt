package com.vallelix.ui.activities

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vallelix.ui.view.ExpandableFab
import com.vallelix.ui.view.FabAction

/** What a host activity asks of the screen it shows. */
interface SimpleFragmentContainerActionListener {
    /** The screen hands its configuration to [receiver]. */
    fun onUpdateRequired(receiver: ActivityConfigurationReceiver)

    fun onFabClicked(fabAction: FabAction) {}
}

/**
 * For a host that is no [com.vallelix.viewmodel.BridgeViewModel]: each screen shown in [containerId] sets [toolbar]'s
 * title and [fab] once its view is made and whenever its configuration changes, and [fab]'s taps go to the screen shown.
 */
fun FragmentActivity.hostScreens(@IdRes containerId: Int, toolbar: Toolbar, fab: ExpandableFab) {
    val receiver = object : ActivityConfigurationReceiver {
        override fun update(configuration: ActivityConfiguration) {
            toolbar.title = configuration.title
            fab.state = configuration.fab
        }
    }
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (f.id == containerId) (f as? SimpleFragmentContainerActionListener)?.onUpdateRequired(receiver)
        }
    }, false)
    fab.selectionListener = { (supportFragmentManager.findFragmentById(containerId) as? SimpleFragmentContainerActionListener)?.onFabClicked(it) }
}
