package com.vallelix.ui.activities

import com.vallelix.ui.view.FabState

/** What a hosted screen asks of its host activity: toolbar title and elevation, FAB and menu items. */
data class ActivityConfiguration(
    val title: String,
    val elevationDp: Float,
    val fab: FabState,
    val shouldShowOpenInBrowser: Boolean,
    val isSearchEnabled: Boolean = false,
    val isReadOnly: Boolean = false
)
