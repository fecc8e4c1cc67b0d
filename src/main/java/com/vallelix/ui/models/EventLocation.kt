/*
 * An event's place text and an edited flag, which the timeline mapper always sets false.
 */
package com.vallelix.ui.models

data class EventLocation(
    val location: String,
    val isEdited: Boolean,
)
