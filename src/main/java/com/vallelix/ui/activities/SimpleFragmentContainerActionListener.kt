package com.vallelix.ui.activities

import com.vallelix.ui.view.FabAction

/** What a host activity asks of the screen it shows. */
interface SimpleFragmentContainerActionListener {
    /** The screen hands its configuration to [receiver]. */
    fun onUpdateRequired(receiver: ActivityConfigurationReceiver)

    fun onFabClicked(fabAction: FabAction) {}
}
