package com.vallelix.ui.activities

/** The host side that applies a hosted screen's [ActivityConfiguration]. */
interface ActivityConfigurationReceiver {
    fun update(configuration: ActivityConfiguration)
}
